// Stand-in for Mojang's brigadier Suggestion (not served here): one completion text for the word at a place in the line.
package com.mojang.brigadier.suggestion;

public record Suggestion(int start, String text) {
    public String getText() {
        return text;
    }
}
