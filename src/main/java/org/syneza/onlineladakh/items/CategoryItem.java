package org.syneza.onlineladakh.items;

import java.io.Serializable;

/**
 * One menu item of a shop, or one place of a taxi or bike booking. An order's items are saved as
 * Gson JSON of these fields in the order's orderItems column.
 */
public class CategoryItem implements Serializable {
    private String name;
    private String descriptions;
    private String amount;
    private String category;
    private String descriptionsV2;
    private String count;

    public CategoryItem(String name, String descriptions, String amount, String category, String descriptionsV2) {
        this.name = name;
        this.descriptions = descriptions;
        this.amount = amount;
        this.category = category;
        this.descriptionsV2 = descriptionsV2;
    }

    public String getName() {
        return name;
    }

    public String getDescriptions() {
        return descriptions;
    }

    public String getAmount() {
        return amount;
    }

    public String getCategory() {
        return category;
    }

    public String getDescriptionsV2() {
        return descriptionsV2;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }
}
