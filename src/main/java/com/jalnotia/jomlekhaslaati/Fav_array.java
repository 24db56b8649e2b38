package com.jalnotia.jomlekhaslaati;

import java.util.ArrayList;

/**
 * The favourite pictures' file names, shared by every screen and stored as JSON under "fav".
 */
public class Fav_array
{
    static ArrayList<String> favorites = new ArrayList<>();
}
