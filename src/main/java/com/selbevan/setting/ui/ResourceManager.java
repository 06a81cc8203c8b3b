package com.selbevan.setting.ui;

import java.util.ArrayList;

/**
 * Brand resources the app sets at start: the drawables of the intro slides.
 */
public class ResourceManager {
    public static ArrayList<Integer> customSliders;
}
