/*
 * Holds one public, mutable static string used as the panel's URL.
 */
package com;

public class PanelUrl {
    public static String _panelUrl = "https://panel.example/api/";
}
