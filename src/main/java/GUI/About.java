/*
 * Shows a small about window with a title label, a read-only version field, a second read-only
 * text field, a help button and an exit button, laid out with GroupLayout. The constructor builds
 * the components, then changes the close behaviour so that closing the window only hides it, and
 * writes the version text. A mouse click on the help button builds a fixed web address and passes
 * its URI to openWebpage, which opens it in the desktop browser when the platform allows. A mouse
 * click on the exit button ends the whole Java process.
 */
package GUI;

import core.edssbc_main;

import java.awt.Color;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;

import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.SwingConstants;

public class About extends JFrame {

    /**
     * Main application object passed to the constructor and kept for the life of the window.
     */
    edssbc_main owner;

    public About(edssbc_main obj) {
        BufferedImage _img = null;
        try {
            owner = obj;
            // The components must exist before the lines below, which change the close operation
            // and the version field that this call creates.
            initComponents();

            // This replaces the EXIT_ON_CLOSE set inside initComponents because it runs later.
            // Closing the window hides it, leaves the application running, and lets the same
            // instance be shown again.
            setDefaultCloseOperation(javax.swing.JFrame.HIDE_ON_CLOSE);
            //Change version number
            txtVersion.setText("Version :" + "1.0.11.1");
            // This static setting applies only to frames created after the call, not to this one,
            // which already exists.
            setDefaultLookAndFeelDecorated(true);

        } catch (Exception e) {
        }
    }

    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jLabel1 = new JLabel();
        txtVersion = new JTextField();
        jLabel2 = new JLabel();
        txtVersion1 = new JTextField();
        btnGotoHelp = new JButton();
        btnExitSystem = new JButton();

        // The constructor overrides this setting as soon as this method returns.
        setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);

        jLabel1.setFont(new Font("Tahoma", 0, 24)); // NOI18N
        jLabel1.setText("Micro EDS");

        txtVersion.setEditable(false);
        txtVersion.setText("Version");

        jLabel2.setBackground(new Color(100, 100, 100));
        jLabel2.setHorizontalAlignment(SwingConstants.CENTER);
        jLabel2.setToolTipText("");
        jLabel2.setMaximumSize(new Dimension(50, 50));
        jLabel2.setMinimumSize(new Dimension(5, 5));
        jLabel2.setPreferredSize(new Dimension(50, 50));
        jLabel2.setRequestFocusEnabled(false);

        txtVersion1.setEditable(false);
        txtVersion1.setText("Example Software Co");

        // Icons are loaded from the resources folder on the classpath. If getResource finds no
        // file it returns null, and the ImageIcon constructor then throws, which the constructor's
        // catch swallows.
        btnGotoHelp.setIcon(new javax.swing.ImageIcon(getClass().getResource("/resources/question.png"))); // NOI18N
        btnGotoHelp.setToolTipText("<html><h1>Goto to Help site</h1></html>");
        // The work is done in mouseClicked, so only a mouse click triggers it. Keyboard activation
        // reaches the empty actionPerformed handler instead. The exit button below is wired the
        // same way.
        btnGotoHelp.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                btnGotoHelpMouseClicked(evt);
            }
        });
        btnGotoHelp.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnGotoHelpActionPerformed(evt);
            }
        });

        btnExitSystem.setIcon(new javax.swing.ImageIcon(getClass().getResource("/resources/cross.png"))); // NOI18N
        btnExitSystem.setToolTipText("<html><h1>Goto to Help site</h1></html>");
        btnExitSystem.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                btnExitSystemMouseClicked(evt);
            }
        });
        btnExitSystem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnExitSystemActionPerformed(evt);
            }
        });

        // GroupLayout places the content pane, and each component must appear in both the
        // horizontal and the vertical group.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // Horizontally, every row starts at the left container gap. The rows are the 163-pixel
        // text field; a row with the 52-pixel exit button followed either by the image label after
        // a 62-pixel gap or by the 52-pixel help button after an unrelated gap; then the title
        // label and the version field at their preferred widths.
        layout.setHorizontalGroup(
            layout.createParallelGroup(Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(Alignment.LEADING)
                    .addComponent(txtVersion1, GroupLayout.PREFERRED_SIZE, 163, GroupLayout.PREFERRED_SIZE)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(btnExitSystem, GroupLayout.PREFERRED_SIZE, 52, GroupLayout.PREFERRED_SIZE)
                        .addGroup(layout.createParallelGroup(Alignment.LEADING)
                            .addGroup(layout.createSequentialGroup()
                                .addGap(62, 62, 62)
                                .addComponent(jLabel2, GroupLayout.PREFERRED_SIZE, 241, GroupLayout.PREFERRED_SIZE))
                            .addGroup(layout.createSequentialGroup()
                                .addPreferredGap(ComponentPlacement.UNRELATED)
                                .addComponent(btnGotoHelp, GroupLayout.PREFERRED_SIZE, 52, GroupLayout.PREFERRED_SIZE))))
                    .addComponent(jLabel1)
                    .addComponent(txtVersion, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        // Vertically, from the top: a 13-pixel gap, the text field, the 60-pixel title label, the
        // version field, an 8-pixel gap, the image label stretching from zero to any height, a
        // 27-pixel gap, then both buttons on one 52-pixel row. This puts the help button beside
        // the exit button.
        layout.setVerticalGroup(
            layout.createParallelGroup(Alignment.LEADING)
            .addGroup(Alignment.TRAILING, layout.createSequentialGroup()
                .addGap(13, 13, 13)
                .addComponent(txtVersion1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(jLabel1, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(txtVersion, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(8, 8, 8)
                .addComponent(jLabel2, GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE)
                .addGap(27, 27, 27)
                .addGroup(layout.createParallelGroup(Alignment.LEADING)
                    .addComponent(btnGotoHelp, GroupLayout.PREFERRED_SIZE, 52, GroupLayout.PREFERRED_SIZE)
                    .addComponent(btnExitSystem, GroupLayout.PREFERRED_SIZE, 52, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // pack sizes the frame from each component's preferred size, so the stretching image label
        // starts at its 50-pixel preferred height.
        pack();
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Builds the help address, converts it to a URI and asks openWebpage to open it. The boolean
     * result is ignored, so an unsupported desktop or a failed browse shows nothing in the window.
     */
    private void btnGotoHelpMouseClicked(MouseEvent evt) {//GEN-FIRST:event_btnGotoHelpMouseClicked
        URL url = null;
        try {
            try {
                //  open web site
                url = new URL("https://www.help-site.example/");
            } catch (Exception e) {
                e.printStackTrace();
            }
            // toURI can throw URISyntaxException, which is caught below and printed to standard
            // error.
            openWebpage(url.toURI());
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
    }//GEN-LAST:event_btnGotoHelpMouseClicked

    /**
     * Left empty because the button's behaviour lives in the mouse handler above.
     */
    private void btnGotoHelpActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnGotoHelpActionPerformed
    }//GEN-LAST:event_btnGotoHelpActionPerformed

    /**
     * Ends the Java virtual machine with status 0, closing every window of the application, not
     * only this one.
     */
    private void btnExitSystemMouseClicked(MouseEvent evt) {//GEN-FIRST:event_btnExitSystemMouseClicked
        try {
            System.exit(0);
        } catch (Exception e) {
            // Reached only if the exit is refused, for example when a security manager throws
            // SecurityException.
            e.printStackTrace();
        }
    }//GEN-LAST:event_btnExitSystemMouseClicked

    private void btnExitSystemActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnExitSystemActionPerformed
    }//GEN-LAST:event_btnExitSystemActionPerformed

    /**
     * Returns true only when the platform has a Desktop that supports BROWSE and the browse call
     * returns without throwing. Otherwise it returns false, and any exception is printed.
     */
    public boolean openWebpage(URI uri) {
        // isDesktopSupported is checked first because getDesktop throws on platforms without
        // desktop support, such as headless ones.
        Desktop desktop = Desktop.isDesktopSupported() ? Desktop.getDesktop() : null;
        if (desktop != null && desktop.isSupported(Desktop.Action.BROWSE)) {
            try {
                // Hands the URI to the system's default browser; this throws IOException if no
                // browser can be launched.
                desktop.browse(uri);
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        // Reached when there is no desktop or it cannot browse; nothing is printed in that case.
        return false;
    }
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JButton btnExitSystem;
    private JButton btnGotoHelp;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JTextField txtVersion;
    private JTextField txtVersion1;
    // End of variables declaration//GEN-END:variables
}
