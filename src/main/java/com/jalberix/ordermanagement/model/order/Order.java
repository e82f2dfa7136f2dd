package com.jalberix.ordermanagement.model.order;

/**
 * An order, read with Gson from the server's JSON.
 */
public class Order {

    /**
     * Gson fills this from the JSON key "p"; it stays null when the key is absent.
     */
    private Params p;

    public Params getParams() {
        return p;
    }
}
