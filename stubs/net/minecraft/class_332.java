package net.minecraft;

/**
 * Stand-in for the game's draw context, which no registry here serves. The host draws screens as
 * text: fills draw nothing and centred text prints as a line.
 */
public class class_332 {
    public void method_25294(int x1, int y1, int x2, int y2, int color) {
    }

    public void method_27534(class_327 renderer, class_2561 text, int centerX, int y, int color) {
        System.out.println("  " + text.getString());
    }
}
