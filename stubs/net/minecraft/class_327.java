package net.minecraft;

/**
 * Stand-in for the game's text renderer, which no registry here serves: text is printed, not
 * measured.
 */
public class class_327 {
}
