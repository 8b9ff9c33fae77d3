/*
 * Shows onboarding items as a list of image pages, one view per item. Each holder inflates the
 * item layout once, and binding only swaps in the image resource of the item at that position.
 */
package com.dalvonex.bilimate.custom;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvonex.bilimate.R;

import java.util.List;

public class OnboardingAdapter extends RecyclerView.Adapter<OnboardingAdapter.OnboardingViewHolder> {
    /**
     * Held by reference, not copied, so later changes to the caller's list reach the view only
     * through the matching notify calls.
     */
    private List<OnboardingItem> onboardingItems;

    public OnboardingAdapter(List<OnboardingItem> onboardingItems) {
        this.onboardingItems = onboardingItems;
    }

    @NonNull
    @Override
    public OnboardingAdapter.OnboardingViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing parent with false supplies the correct layout params without attaching the view,
        // since RecyclerView attaches it itself.
        return new OnboardingViewHolder(
                LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.item_container_onboarding, parent, false
                )
        );
    }

    @Override
    public void onBindViewHolder(@NonNull OnboardingAdapter.OnboardingViewHolder holder, int position) {
        holder.setOnboardingData(onboardingItems.get(position));
    }

    @Override
    public int getItemCount() {
        return onboardingItems.size();
    }

    class OnboardingViewHolder extends RecyclerView.ViewHolder {
        private ImageView iv_onboarding;

        public OnboardingViewHolder(@NonNull View itemView) {
            super(itemView);
            // Looked up once per holder and cached, so rebinding a recycled holder skips the view
            // search.
            iv_onboarding = itemView.findViewById(R.id.iv_onboarding);
        }

        void setOnboardingData(OnboardingItem onboardingItem) {
            iv_onboarding.setImageResource(onboardingItem.getImage());
        }
    }
}
