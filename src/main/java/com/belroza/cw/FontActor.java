/*
 * Plain holder pairing a name and speed with a sprite.
 */
package com.belroza.cw;

import com.badlogic.gdx.graphics.g2d.Sprite;

public class FontActor {
    public String name;
    public int speed;
    public Sprite sprite;
}
