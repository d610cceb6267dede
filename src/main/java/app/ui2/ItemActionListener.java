/*
 * Dispatches the choices of an avatar item dialog for one ShopItem. Actions 0 and 3 call
 * onSkinClicked, 1 plays item.videoUrl, 2 opens item.linkUrl and 5 starts an AVATAR purchase.
 * Actions 4, 6 and any other value show a trial dialog, with UiRunnable codes 1, 0 and 2
 * respectively.
 */
package app.ui2;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import app.game.ShopItem;

import software.torrozo.nebulous.application.MainActivity;

public final class ItemActionListener implements DialogInterface.OnClickListener
{
    public final int action;
    public final AvatarFragment owner;
    public final ShopItem item;

    public ItemActionListener(AvatarFragment owner, ShopItem item, int action)
    {
        this.action = action;
        this.owner = owner;
        this.item = item;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        switch (this.action)
        {
            case 0:
                if (owner.mainActivity != null)
                    owner.onSkinClicked(item);
                break;
            case 1:
                AvatarFragment fragment = owner;
                if (fragment.mainActivity != null)
                {
                    // Tries the YouTube app first. If no activity handles that, it retries without
                    // a package so any viewer can open the link, and if that also fails the click
                    // does nothing.
                    try
                    {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setPackage("com.google.android.youtube");
                        intent.setData(Uri.parse(item.videoUrl));
                        fragment.startActivity(intent);
                    }
                    catch (ActivityNotFoundException ex)
                    {
                        try
                        {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(item.videoUrl));
                            fragment.startActivity(intent);
                        }
                        catch (ActivityNotFoundException ignored)
                        {

                        }
                    }
                }
                break;
            case 2:
                MainActivity main2 = owner.mainActivity;
                if (main2 != null)
                    main2.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(item.linkUrl)));
                break;
            case 3:
                if (owner.mainActivity != null)
                    owner.onSkinClicked(item);
                break;
            case 4:
                // Actions 4, 6 and the default branch differ only in the UiRunnable code passed to
                // showTrialDialog.
                owner.showTrialDialog(new UiRunnable(owner, item, 1));
                break;
            case 5:
                MainActivity main1 = owner.mainActivity;
                // Passes the cosmetic's ordinal as the item number, 0 and the fragment itself.
                if (main1 != null)
                    main1.startPurchase("AVATAR", item.cosmetic.ordinal(), 0, owner);
                break;
            case 6:
                owner.showTrialDialog(new UiRunnable(owner, item, 0));
                break;
            default:
                owner.showTrialDialog(new UiRunnable(owner, item, 2));
                break;
        }
    }
}
