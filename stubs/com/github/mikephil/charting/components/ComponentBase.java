// Stand-in for MPAndroidChart (not served here): the on/off switch shared by every chart part.
package com.github.mikephil.charting.components;

/**
 * Base of every chart part (axes, description, legend) that can be switched on or off.
 * Enabled by default.
 */
public abstract class ComponentBase {

    private boolean enabled = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
