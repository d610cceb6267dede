/*
 * Base for fragments that recolor panels from one panel color and hold the host MainActivity while
 * attached. tintViewTree walks views depth-first and sends each background to tintDrawable, which
 * recurses into state lists and recolors gradient shapes. mainActivity is null outside onAttach to
 * onDetach, and callers check it for that.
 */
package app.ui2;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableContainer;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.util.Objects;

import app.game.NameValidator;
import app.ui3.UiHelper;
import software.torrozo.nebulous.application.MainActivity;

public abstract class BaseFragment2 extends androidx.fragment.app.Fragment {
   public MainActivity mainActivity;

   /**
    * Disabled buttons are drawn at half opacity so their state is visible.
    */
   public static void setEnabledAlpha(Button button, boolean enable) {
      button.setEnabled(enable);
      button.setAlpha(enable ? 1.0F : 0.5F);
   }

   public final void tintDrawable(int panelColor, Drawable drawable) {
      // keep the alpha of the given color, take the RGB part from the derived colors
      int fillColor = panelColor & 0xFF000000 | NameValidator.toFillColor(panelColor) & 0xFFFFFF;
      // The border takes a darker RGB of the fill but keeps the fill's alpha, so a panel alpha of
      // 0x80 gives alpha 0x80 on both fill and border.
      int border = NameValidator.darker(fillColor) & 0xFFFFFF | fillColor & 0xFF000000;
      if (drawable instanceof StateListDrawable) {
         for (Drawable child : Objects.requireNonNull((DrawableContainer.DrawableContainerState)drawable.getConstantState()).getChildren()) {
            if (child != null) {
               // Children get the original panel color, so the derivation is applied once.
               this.tintDrawable(panelColor, child);
            }
         }
      } else if (drawable instanceof GradientDrawable) {
         // mutate() keeps the recolor from reaching other views that share this background
         // resource.
         GradientDrawable shape = (GradientDrawable) drawable.mutate();
         shape.setColor(fillColor);
         // One dp converted to pixels, e.g. 2 px at density 2.0; drawables of any other type are
         // left untouched.
         int borderWidthPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1.0F, getResources().getDisplayMetrics());
         shape.setStroke(borderWidthPx, border);
      }
   }

   public final void tintViewTree(View root, int panelColor) {
      if (root.getBackground() != null) {
         this.tintDrawable(panelColor, root.getBackground());
      }

      if (root instanceof TextView) {
         // On dark panels the text keeps its existing color.
         if (UiHelper.isLightColor(panelColor)) {
            ((TextView) root).setTextColor(Color.BLACK);
         }
      }

      if (root instanceof ViewGroup) {
         ViewGroup group = (ViewGroup) root;

         for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            this.tintViewTree(child, panelColor);
         }
      }
   }

   @Override
   public final void onAttach(Context context) {
      // Throws ClassCastException if the host is not MainActivity.
      this.mainActivity = (MainActivity) context;
      super.onAttach(context);
   }

   @Override
   public final void onDetach() {
      this.mainActivity = null;
      super.onDetach();
   }
}
