package com.galvalio.mytvonline.apps;

/**
 * One entry of the home side menu: the id tells the host what to open, the name is shown.
 */
public class SideMenu {
    int id;
    String name;

    public SideMenu(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
