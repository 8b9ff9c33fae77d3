package com.dalvonex.bilimate.custom;

/**
 * One onboarding page: the drawable resource id of the image it shows.
 */
public class OnboardingItem {
    private int image;

    public int getImage() {
        return image;
    }

    public void setImage(int image) {
        this.image = image;
    }
}
