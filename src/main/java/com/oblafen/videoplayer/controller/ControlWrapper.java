package com.oblafen.videoplayer.controller;

/**
 * Gives a controller component the player's controls.
 */
public class ControlWrapper {
}
