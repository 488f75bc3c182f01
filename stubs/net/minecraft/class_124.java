package net.minecraft;

/**
 * Stand-in for the game's chat colours, which no registry here serves: the six that the mod uses
 * (yellow, green, dark gray, white, aqua, gray). The host prints plain text.
 */
public enum class_124 {
    field_1054, field_1060, field_1063, field_1068, field_1075, field_1080
}
