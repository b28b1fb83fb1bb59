package org.syneza.onlineladakh.items;

import java.util.List;

/**
 * A menu category of a shop with its items.
 */
public class Category {
    private String name;
    private List<CategoryItem> categoryItems;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCategoryItems(List<CategoryItem> categoryItems) {
        this.categoryItems = categoryItems;
    }
}
