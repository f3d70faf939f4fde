/*
 * Command-line demo that parses a model id, an RGB color and two slider values, then prints the
 * model type and two xy results: the gamut-clipped point from ColorGamut.xyFromColor and the lamp
 * point from Algorithm.convertRGBtoXY_final, which reports brightness through an AtomicInteger
 * out-parameter.
 */
package com.ixdario.ambilightplushue;

import android.graphics.Color;

import com.ixdario.ambilightplushue.helpers.Algorithm;
import com.ixdario.ambilightplushue.helpers.ColorGamut;

import java.util.concurrent.atomic.AtomicInteger;

public class Example {
    public static void main(String[] args) {
        // With fewer than six arguments only the usage line is printed; extra arguments are
        // ignored, and a non-numeric one makes Integer.parseInt throw NumberFormatException.
        if (args.length < 6) {
            System.out.println("usage: Example <modelId> <red 0..255> <green 0..255> <blue 0..255> <saturation 0..10> <brightness 0..10>");
            return;
        }
        String modelId = args[0];
        int red = Integer.parseInt(args[1]);
        int green = Integer.parseInt(args[2]);
        int blue = Integer.parseInt(args[3]);
        int sat = Integer.parseInt(args[4]);
        int briSlider = Integer.parseInt(args[5]);

        System.out.println("model type: " + Algorithm.getModelType(modelId));

        // Color.rgb packs the channels into one opaque ARGB int.
        float[] xy = ColorGamut.xyFromColor(Color.rgb(red, green, blue), modelId);
        System.out.println("xyFromColor: x=" + xy[0] + " y=" + xy[1]);

        AtomicInteger bri = new AtomicInteger();
        // Channels are divided by 255.f to pass floats in 0..1; bri is filled in by this call and
        // read afterwards.
        float[] lamp = Algorithm.convertRGBtoXY_final(red / 255.f, green / 255.f, blue / 255.f, 0, 0, 0,
                bri, sat, briSlider, modelId);
        System.out.println("convertRGBtoXY_final: x=" + lamp[0] + " y=" + lamp[1] + " brightness=" + bri.get());
    }
}
