/*
 * Shows a Yes/No dialog asking the user to accept the terms of use, and ends the process with exit
 * status 0 unless Yes is chosen.
 */
package GUI;

import core.edssbc_main;

import javax.swing.JOptionPane;

// Terms of use confirmation shown before anything else starts (no logger and no database yet)
public class TermsConfirm {

    edssbc_main owner;

    public TermsConfirm(edssbc_main obj) {
        // Starting from CLOSED_OPTION means an exception before the answer counts as a refusal, so
        // the program exits.
        int _answer = JOptionPane.CLOSED_OPTION;
        try {
            owner = obj;
            _answer = JOptionPane.showConfirmDialog(owner.jf,
                    "MicroEDS " + owner.VersionNumber + " is provided as is, without warranty of any kind.\n"
                    + "Events it reports support, and do not replace, the judgement of the plant operators.\n\n"
                    + "Do you accept these terms of use?",
                    "MicroEDS - Terms of use", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
        } catch (Exception e) {
            System.out.println(e.getMessage());
        }
        if (_answer != JOptionPane.YES_OPTION) {
            System.exit(0);
        }
    }
}
