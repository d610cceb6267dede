/*
 * Holds the views and state of one list row, tied to a Category by index.
 */
package app.ui2;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import app.game.Category;

public final class RowHolder
{
   public final Category info;
   public int position = -1;
   
   public Button actionButton = null;
   public TextView titleText = null;
   public ImageView leftIcon = null;
   public ImageView rightIcon = null;
   public ImageView thumbnail = null;
   
   public boolean expanded = false;
   
   public RowHolder(int i)
   {
      // i must be a valid index into Category.VALUES, or construction throws.
      this.info = Category.VALUES[i];
   }
}
