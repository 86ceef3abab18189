package com.jalsatec.zhjj.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * One group of assets of the same type. Icon is a drawable resource id, -1 when none is set;
 * the resource list starts empty, never null.
 */
public class ResourceCategory {
    private String name;
    private int icon = -1;
    private List<Asset> resources = new ArrayList<>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public List<Asset> getResources() {
        return resources;
    }

    public void setResources(List<Asset> resources) {
        this.resources = resources;
    }
}
