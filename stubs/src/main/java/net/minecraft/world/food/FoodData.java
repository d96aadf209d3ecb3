// Stand-in for Minecraft's FoodData (the host can't be had here): a player's food level and saturation.
package net.minecraft.world.food;

public class FoodData {
    private int foodLevel = 20;
    private float saturationLevel = 5.0f;

    public void eat(int nutrition, float saturationModifier) {
        foodLevel = Math.max(0, Math.min(20, foodLevel + nutrition));
        saturationLevel = Math.max(0f, Math.min(saturationLevel + nutrition * saturationModifier * 2.0f, foodLevel));
    }

}
