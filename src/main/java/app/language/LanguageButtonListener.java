/*
 * Click handler for one language button: it records its code on the dialog, then closes the
 * dialog.
 */
package app.language;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class LanguageButtonListener
	implements ActionListener
{
	@Override
	public final void actionPerformed(ActionEvent event)
	{
		// The code is set before dispose so it is already in place when the blocking modal show
		// returns.
		LanguageDialog.setSelectedLanguage(dialog, language);
		dialog.dispose();
	}

	LanguageButtonListener(LanguageDialog dialog, String string)
	{
		this.dialog = dialog;
		language = string;
	}

	final LanguageDialog dialog;
	final String language;
}
