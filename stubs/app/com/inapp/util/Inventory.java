// Stand-in for the inventory class of the in-app billing helper com.inapp.util (not in the tree): the
// inventory is always empty.
package com.inapp.util;

public class Inventory {

    public Purchase getPurchase(String sku) {
        return null;
    }

    public boolean hasPurchase(String sku) {
        return false;
    }
}
