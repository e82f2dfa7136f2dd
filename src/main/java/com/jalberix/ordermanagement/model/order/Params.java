package com.jalberix.ordermanagement.model.order;

/**
 * An order's parameters, as the server's JSON names them.
 */
public class Params {

    /**
     * Filled from the JSON key "n"; null when the key is absent.
     */
    private String n;

    /** The order's name. */
    public String getName() {
        return n;
    }
}
