package com.galvalio.mytvonline.apps;

/**
 * One row of a settings list: an icon, a name and a sub name ("" when there is none).
 */
public class SettingMenu {
    int image;
    String name;
    String sub_name;

    public SettingMenu(int image, String name, String sub_name) {
        this.image = image;
        this.name = name;
        this.sub_name = sub_name;
    }

    public int getImage() {
        return image;
    }

    public String getName() {
        return name;
    }

    public String getSub_name() {
        return sub_name;
    }
}
