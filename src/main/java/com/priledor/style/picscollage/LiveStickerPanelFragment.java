/*
 * Adds a cancel action to the group fragment's view. When the inflated layout contains the cancel
 * image, clicking it clears the selection and then calls applyToPage with null for the pager's
 * current item. Layouts without that image get no click handler, and the view is returned
 * unchanged.
 */
package com.priledor.style.picscollage;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

public class LiveStickerPanelFragment extends LiveStickerGroupFragment {
   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      View rootView = super.onCreateView(inflater, container, savedInstanceState);
      ImageView cancleImage = (ImageView) rootView.findViewById(R.id.live_sticker_cancel_image);
      if(cancleImage!=null){
         cancleImage.setOnClickListener(v -> {
            clearSelection();
            applyToPage(null, viewPager.getCurrentItem());
         });
      }
      return rootView;
   }
}
