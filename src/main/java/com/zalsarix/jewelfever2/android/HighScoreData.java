/*
 * Holds one highscore entry as plain public fields: score, player name and level.
 */
package com.zalsarix.jewelfever2.android;

/**
 * One entry of a highscore list.
 */
public class HighScoreData {
    public long Score;
    public String PlayerName;
    public int Level;
}
