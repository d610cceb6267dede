/*
 * Builds the information screen: it inflates the layout, binds the version label and six buttons,
 * then wires a click handler to each button. Five buttons share LinkClickListener and are told
 * apart by an index from 0 to 4. The support button gets an ActionClickListener carrying a support
 * address picked from the device locale. getFaqUrl separately maps the device language to a
 * localized FAQ page.
 */
package app.ui2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import app.ui.ActionClickListener;

import java.util.Locale;

import software.torrozo.nebulous.R;

public class InformationFragment extends BaseFragment2 {
    public Button supportButton, doneButton, faqButton, rulesButton, eulaButton, privacyButton;
    public TextView versionText;

    public static final int DEFAULT_INDEX = 0;

    /**
     * Matches on a substring of the language code, in the order Portuguese, German, Spanish. Any
     * other language gets the English page.
     */
    public static String getFaqUrl() {
        if (Locale.getDefault().getLanguage().contains("pt"))
            return "https://www.helpdesk.example/faqs/pt/index.html";
        if (Locale.getDefault().getLanguage().contains("de"))
            return "https://www.helpdesk.example/faqs/de/index.html";
        if (Locale.getDefault().getLanguage().contains("es"))
            return "https://www.helpdesk.example/faqs/es/index.html";
        return "https://www.helpdesk.example/faqs/en/index.html";
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_information, container, false);

        // The fields are bound here so that onViewCreated, which Android calls after this method
        // returns, can use them.
        versionText = (TextView)view.findViewById(R.id.tvVersion);
        supportButton = (Button)view.findViewById(R.id.bSupportRequest);
        doneButton = (Button)view.findViewById(R.id.bDone);
        faqButton = (Button)view.findViewById(R.id.bFAQ);
        rulesButton = (Button)view.findViewById(R.id.bRules);
        eulaButton = (Button)view.findViewById(R.id.bEULA);
        privacyButton = (Button)view.findViewById(R.id.bPrivacy);

        return view;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        versionText.setText("9.0.0.5 (Android)");

        // later language checks take precedence over earlier ones
        String email = "support@helpdesk.example";
        if (Locale.getDefault().getLanguage().contains("ko"))
            email = "support.ko@helpdesk.example";

        // Portuguese changes the address only when the country is BR: pt_BR gets the Portuguese
        // address, while pt_PT keeps the default.
        if (Locale.getDefault().getLanguage().contains("pt") && Locale.getDefault().getCountry().contains("BR"))
            email = "support.pt@helpdesk.example";

        if (Locale.getDefault().getLanguage().contains("es"))
            email = "support.es@helpdesk.example";

        if (Locale.getDefault().getLanguage().contains("fr"))
            email = "support.fr@helpdesk.example";

        // Each index is the only thing that tells the shared LinkClickListener which button was
        // pressed, so swapping two numbers swaps what those buttons do.
        doneButton.setOnClickListener(new LinkClickListener(this, 0));
        faqButton.setOnClickListener(new LinkClickListener(this, 1));
        eulaButton.setOnClickListener(new LinkClickListener(this, 2));
        privacyButton.setOnClickListener(new LinkClickListener(this, 3));
        rulesButton.setOnClickListener(new LinkClickListener(this, 4));
        // The address chosen above is fixed into the listener here, so it reflects the locale at
        // the moment the view was created.
        supportButton.setOnClickListener(new ActionClickListener(16, this, email));
    }
}
