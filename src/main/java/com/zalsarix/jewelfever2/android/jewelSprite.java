/*
 * Holds the type and position of one jewel or particle together with its current move: start and
 * target position, time elapsed against duration, a movement type, whether the move runs, and a
 * combo number.
 */
package com.zalsarix.jewelfever2.android;

/**
 * One board cell's jewel, or one shrinking particle, with the state of its running animation.
 */
public class jewelSprite {
    public int typ;
    public float posX;
    public float posY;
    public float startPosX;
    public float startPosY;
    public float targetPosX;
    public float targetPosY;
    public long timeElapsed;
    public long duration;
    public int movementType;
    public boolean actionRunning;
    public int comboNumber;
}
