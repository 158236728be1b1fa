/*
 * Compact row that shows a string value in a read-only text field beside a small bold button. The
 * panel does nothing itself when the button is clicked, so callers give the button an action
 * listener and an action command to learn when it is pressed. The value and a customized flag are
 * kept in fields. Only the value is copied into the text field; the flag is just stored for
 * callers to read back.
 */
package annotator.GUI;

import java.awt.event.ActionListener;

public class JCustomizableProperty extends javax.swing.JPanel {

    private String value;
    private boolean customized;
    private ActionListener actionListener;

    public JCustomizableProperty() {
        initComponents();
    }

    /**
     * Stores the value and shows it. getValue reads the stored copy, not the text field, which
     * holds the resource-map text while the stored value is still null before the first call.
     */
    public void setValue(String value) {
        this.value = value;
        txtValue.setText(value);
    }

    public String getValue() {
        return value;
    }
    

    public boolean isCustomized() {
        return customized;
    }

    public void setCustomized(boolean customized) {
        this.customized = customized;
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        txtValue = new javax.swing.JTextField();
        btnEdit = new javax.swing.JButton();

        setName("Form"); // NOI18N
        setLayout(new javax.swing.BoxLayout(this, javax.swing.BoxLayout.X_AXIS));

        txtValue.setEditable(false);

        org.jdesktop.application.ResourceMap resourceMap = org.jdesktop.application.Application.getInstance(annotator.AnnotatorApp.class).getContext().getResourceMap(JCustomizableProperty.class);
        txtValue.setText(resourceMap.getString("txtValue.text", new Object[] {})); // NOI18N
        txtValue.setName("txtValue"); // NOI18N
        add(txtValue);

        // Keeps the font family and current style, adds bold and sets the size to 8 points.
        btnEdit.setFont(btnEdit.getFont().deriveFont(btnEdit.getFont().getStyle() | java.awt.Font.BOLD, 8));
        btnEdit.setText(resourceMap.getString("btnEdit.text", new Object[] {})); // NOI18N
        btnEdit.setName("btnEdit"); // NOI18N
        btnEdit.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnEditActionPerformed(evt);
            }
        });
        add(btnEdit);
    }// </editor-fold>//GEN-END:initComponents

    private void btnEditActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnEditActionPerformed
    }//GEN-LAST:event_btnEditActionPerformed

    /**
     * Adds to the button's listeners rather than replacing one, so each call registers one more
     * listener that fires on every click.
     */
    public void setActionListener(ActionListener actionListener) {
        btnEdit.addActionListener(actionListener);
    }

    public void setActionCommand(String actionCommand) {
        btnEdit.setActionCommand(actionCommand);
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton btnEdit;
    private javax.swing.JTextField txtValue;
    // End of variables declaration//GEN-END:variables
}
