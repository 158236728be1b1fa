/*
 * Dialog for choosing whether a property keeps a calculated value or takes a customized one typed
 * by the user. The caller's listener is added to both OK and Cancel, and Escape also calls it with
 * Cancel's action command, so one listener learns how the dialog was left while the dialog's own
 * handlers only hide it. Callers set the mode and text with setCustomized and setValue before
 * showing the dialog, then read getCustomized and getValue back. The text field is enabled only
 * while the customized option is selected.
 */
package annotator.GUI;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.GroupLayout;
import javax.swing.LayoutStyle;

public class JCustomizePropertyDialog extends javax.swing.JDialog implements KeyListener {

    /**
     * Kept so the Escape handler can send this same listener a cancel event, since a key press
     * goes through no button.
     */
    private final ActionListener parentActionListener;

    /** Creates new form JCustomizePropertyDialog */
    public JCustomizePropertyDialog(java.awt.Frame parent, boolean modal, ActionListener actionListener) {
        super(parent, modal);
        initComponents();
        // The caller's listener goes on both buttons, so it must tell OK from Cancel by the
        // event's source or action command.
        btnOk.addActionListener(actionListener);
        btnCancel.addActionListener(actionListener);
        parentActionListener = actionListener;

        // Makes Enter press OK through the root pane.
        getRootPane().setDefaultButton(btnOk);

        // Escape is caught by a key listener on each focusable child rather than once on the
        // dialog, because key events go to the component that has focus.
        btnCancel.addKeyListener(this);
        btnOk.addKeyListener(this);
        optCalculated.addKeyListener(this);
        optCustomized.addKeyListener(this);
        txtValue.addKeyListener(this);
    }



    /** This method is called from within the constructor to
     * initialize the form.
     */
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        grpCustomized = new javax.swing.ButtonGroup();
        optCustomized = new javax.swing.JRadioButton();
        optCalculated = new javax.swing.JRadioButton();
        txtValue = new javax.swing.JTextField();
        btnOk = new javax.swing.JButton();
        btnCancel = new javax.swing.JButton();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        org.jdesktop.application.ResourceMap resourceMap = org.jdesktop.application.Application.getInstance(annotator.AnnotatorApp.class).getContext().getResourceMap(JCustomizePropertyDialog.class);
        setTitle(resourceMap.getString("Form.title", new Object[] {})); // NOI18N
        setName("Form"); // NOI18N

        // Both radio buttons share one group, so selecting one clears the other. Until a caller
        // selects one, neither is selected and getCustomized returns false.
        grpCustomized.add(optCustomized);
        optCustomized.setText(resourceMap.getString("optCustomized.text", new Object[] {})); // NOI18N
        optCustomized.setName("optCustomized"); // NOI18N
        // A change listener fires on every model change of the button, such as arming or rollover,
        // not only on selection. resetForm only copies the selection into the field's enabled
        // state, so repeated calls give the same result.
        optCustomized.addChangeListener(new javax.swing.event.ChangeListener() {
            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                optCustomizedStateChanged(evt);
            }
        });

        grpCustomized.add(optCalculated);
        optCalculated.setText(resourceMap.getString("optCalculated.text", new Object[] {})); // NOI18N
        optCalculated.setName("optCalculated"); // NOI18N
        optCalculated.addChangeListener(new javax.swing.event.ChangeListener() {
            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                optCalculatedStateChanged(evt);
            }
        });

        txtValue.setText(resourceMap.getString("txtValue.text", new Object[] {})); // NOI18N
        txtValue.setName("txtValue"); // NOI18N

        btnOk.setText(resourceMap.getString("btnOk.text", new Object[] {})); // NOI18N
        btnOk.setName("btnOk"); // NOI18N
        btnOk.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnOkActionPerformed(evt);
            }
        });

        btnCancel.setText(resourceMap.getString("btnCancel.text", new Object[] {})); // NOI18N
        btnCancel.setName("btnCancel"); // NOI18N
        btnCancel.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnCancelActionPerformed(evt);
            }
        });

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // The outer zero-to-224 gap sets the content's preferred width. The gap of 92 between OK
        // and Cancel stretches, which pushes Cancel to the right edge as the dialog widens.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 224, Short.MAX_VALUE)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(optCalculated)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(optCustomized)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(txtValue, GroupLayout.DEFAULT_SIZE, 107, Short.MAX_VALUE))
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(btnOk)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 92, Short.MAX_VALUE)
                        .addComponent(btnCancel)))
                .addContainerGap())
        );
        // The zero-to-92 gap sets the preferred content height, and the last container gap grows
        // so that extra height falls below the buttons.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 92, Short.MAX_VALUE)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(optCalculated, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(optCustomized)
                    .addComponent(txtValue, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(btnOk)
                    .addComponent(btnCancel))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        pack();
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Only hides the dialog, so its selection and text stay readable. The caller's listener, also
     * on this button, gets the same click.
     */
    private void btnOkActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnOkActionPerformed
        setVisible(false);
    }//GEN-LAST:event_btnOkActionPerformed

    private void btnCancelActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnCancelActionPerformed
        setVisible(false);
    }//GEN-LAST:event_btnCancelActionPerformed

    private void optCalculatedStateChanged(javax.swing.event.ChangeEvent evt) {//GEN-FIRST:event_optCalculatedStateChanged
        resetForm();
    }//GEN-LAST:event_optCalculatedStateChanged

    private void optCustomizedStateChanged(javax.swing.event.ChangeEvent evt) {//GEN-FIRST:event_optCustomizedStateChanged
        resetForm();
    }//GEN-LAST:event_optCustomizedStateChanged

    public boolean getCustomized() {
        return optCustomized.isSelected();
    }

    /**
     * resetForm is called here as well because selecting an option that is already selected
     * changes nothing in the model and fires no change event, so the field's enabled state would
     * otherwise not be refreshed.
     */
    public void setCustomized(boolean customized) {
        if (customized) {
            optCustomized.setSelected(true);
        } else {
            optCalculated.setSelected(true);
        }
        resetForm();
    }

    public void setValue(String value) {
        txtValue.setText(value);
    }

    /**
     * Returns the typed text whether or not the customized option is selected; a disabled field
     * keeps its text.
     */
    public String getValue() {
        return txtValue.getText();
    }

    private void resetForm() {
        txtValue.setEnabled(getCustomized());
    }



    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton btnCancel;
    private javax.swing.JButton btnOk;
    private javax.swing.ButtonGroup grpCustomized;
    private javax.swing.JRadioButton optCalculated;
    private javax.swing.JRadioButton optCustomized;
    private javax.swing.JTextField txtValue;
    // End of variables declaration//GEN-END:variables

    public void keyTyped(KeyEvent e) { }

    /**
     * On Escape the dialog hides first. Then the caller's listener gets an event whose command is
     * Cancel's action command, which Swing takes from the button text when no command was set, so
     * it looks the same as pressing Cancel.
     */
    public void keyPressed(KeyEvent e) {
        int code = e.getKeyCode();

        if (code == KeyEvent.VK_ESCAPE) {
            setVisible(false);
            parentActionListener.actionPerformed(new ActionEvent(this, 0, btnCancel.getActionCommand()));
        }
    }
    public void keyReleased(KeyEvent e) { }
}
