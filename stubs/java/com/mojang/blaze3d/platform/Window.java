package com.mojang.blaze3d.platform;

import java.util.Optional;

/** Stand-in for the game's window: only its preferred fullscreen video mode, empty unless set. */
public class Window {
    private Optional<VideoMode> preferredFullscreenVideoMode = Optional.empty();

    public Optional<VideoMode> m_85436_() {
        return preferredFullscreenVideoMode;
    }

    public void setPreferredFullscreenVideoMode(Optional<VideoMode> videoMode) {
        this.preferredFullscreenVideoMode = videoMode;
    }
}
