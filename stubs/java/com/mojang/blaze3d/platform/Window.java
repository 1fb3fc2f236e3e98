package com.mojang.blaze3d.platform;

import java.util.Optional;

/** Stand-in for the game's window: only its preferred fullscreen video mode, read from the options. */
public class Window {
    private Optional<VideoMode> preferredFullscreenVideoMode;

    public Window(String preferredFullscreenVideoMode) {
        this.preferredFullscreenVideoMode = VideoMode.read(preferredFullscreenVideoMode);
    }

    public Optional<VideoMode> m_85436_() {
        return preferredFullscreenVideoMode;
    }

    public void setPreferredFullscreenVideoMode(Optional<VideoMode> videoMode) {
        this.preferredFullscreenVideoMode = videoMode;
    }
}
