/*
 * Watches a text field in WriteMailFragment. With mode 0 it updates a character counter out of
 * 1024; with any other mode it clears mailRecipientId to -1. Both modes reset the game server's
 * idle timer. The before and on change callbacks forward to private methods with empty bodies.
 */
package app.ui2;

import android.text.Editable;
import android.text.TextWatcher;

import software.torrozo.nebulous.application.MainActivity;

public final class ChatTextWatcher implements TextWatcher
{
   public final int mode;
   public final WriteMailFragment fragment;

   public ChatTextWatcher(WriteMailFragment fragment, int mode)
   {
      this.mode = mode;
      this.fragment = fragment;
   }

   @Override
   public final void beforeTextChanged(CharSequence prhase, int start, int before, int count)
   {
      this.onTextEditB(start, before, count, prhase);
   }

   @Override
   public final void onTextChanged(CharSequence text, int start, int before, int count)
   {
      this.onTextEditA(start, before, count, text);
   }

   @Override
   public final void afterTextChanged(Editable editable)
   {
      // Nothing happens when mainActivity is null; both branches check it before touching the
      // activity or the views.
      if (mode != 0) {
         MainActivity mainActivity = this.fragment.mainActivity;
         if (mainActivity != null) {
            mainActivity.mailRecipientId = -1;
            mainActivity.gameServer.resetIdleTimer();
         }
      } else {
         WriteMailFragment fragment = this.fragment;
         if (fragment.mainActivity != null) {
            // Counts characters of the whole current text, for example "12/1024" after twelve
            // characters.
            fragment.statusText.setText(fragment.messageEdit.getText().toString().length() + "/1024");

            fragment.mainActivity.gameServer.resetIdleTimer();
         }
      }
   }

   private final void onTextEditA(int start, int before, int count, CharSequence text)
   {

   }

   private final void onTextEditB(int start, int before, int count, CharSequence text)
   {

   }

   private final void onTextEditC(int start, int before, int count, CharSequence text)
   {

   }

   private final void onTextEditD(int start, int before, int count, CharSequence text)
   {

   }
}
