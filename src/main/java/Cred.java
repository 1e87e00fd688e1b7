/*
 * Shows a small form that asks for an authority, a principal and a password, and keeps them once
 * the user confirms. Two nested GridBagLayout panels hold three labels in one column, a text field
 * beside each and an OK button below. Pressing OK runs actionPerformed, which checks the fields in
 * order and, for the first empty one, shows an error dialog and leaves the window open; when all
 * three are filled it copies their texts into fields and hides the window. The getters return
 * those copies, so they yield null until a successful OK.
 */
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

/* Cred class: window to take inputs to get the GSS Credentials */

public class Cred extends JFrame implements ActionListener {

JPanel      pnPanel0;
JPanel      pnPanel1;
JLabel      lbAuthLabel;
JLabel      lbPrincLabel;
JLabel      lbPassLabel;
JTextField  tfAuthText;
JTextField  tfPrincText;
JPasswordField  tfPassText;
JButton     btOkBut;

String Authority;
String Principal; 
String Passwd; 

// Constructor
public Cred(int off) {

	/* Set Look and Feel to native system */
	try {
	    // A failure to switch the look and feel is only printed; the form is still built with the
	    // current one.
	    UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
	} catch (ClassNotFoundException e) {
	    System.out.println(e);
	} catch (InstantiationException e) {
	    System.out.println(e);
	} catch (IllegalAccessException e) {
	    System.out.println(e);
	} catch (UnsupportedLookAndFeelException e) {
	    System.out.println(e);
	}

	/* Initialize the Panel */
	pnPanel0 = new JPanel();
   	// The titled border goes on the outer panel, which wraps the inner panel holding all the
   	// controls.
   	pnPanel0.setBorder(BorderFactory.createTitledBorder("Credential Details"));
   	GridBagLayout panel0Layout = new GridBagLayout();
	GridBagConstraints c0 = new GridBagConstraints();
   	pnPanel0.setLayout(panel0Layout);

   	pnPanel1 = new JPanel();
     	GridBagLayout panelLayout = new GridBagLayout();
	// One constraints object is reused for every control of the inner panel, so each block resets
	// the values it relies on; insets, once set, carry over, and the labels are added before any
	// insets are set, so they keep the default zero insets.
	GridBagConstraints c = new GridBagConstraints();
	pnPanel1.setLayout(panelLayout);

	/* Authority and respective textfield */
	lbAuthLabel = new JLabel("Authority");
        // Labels take columns 0 to 6 on rows 1, 4 and 7, each two rows high; the fields start at
        // column 8 on the same rows, so each label sits beside its field.
        c.gridx = 0;
        c.gridy = 1;
        c.gridwidth = 7;
        c.gridheight = 2;
        c.fill =  java.awt.GridBagConstraints.HORIZONTAL;
        c.weightx = 1.0;
        c.weighty = 0.0;
        c.anchor = java.awt.GridBagConstraints.NORTH;
	panelLayout.setConstraints(lbAuthLabel, c);
	pnPanel1.add(lbAuthLabel);

	lbPrincLabel = new JLabel("Principal");
        c.gridx = 0;
        c.gridy = 4;
        c.gridwidth = 7;
        c.gridheight = 2;
        c.fill =  java.awt.GridBagConstraints.HORIZONTAL;
        c.weightx = 1.0;
        c.weighty = 0.0;
        c.anchor = java.awt.GridBagConstraints.NORTH;
	panelLayout.setConstraints(lbPrincLabel, c);
	pnPanel1.add(lbPrincLabel);

	lbPassLabel = new JLabel("Password");
        c.gridx = 0;
        c.gridy = 7;
        c.gridwidth = 7;
        c.gridheight = 2;
        c.fill =  java.awt.GridBagConstraints.HORIZONTAL;
        c.weightx = 1.0;
        c.weighty = 0.0;
        c.anchor = java.awt.GridBagConstraints.NORTH;
	panelLayout.setConstraints(lbPassLabel, c);
	pnPanel1.add(lbPassLabel);

	tfAuthText= new JTextField();
	// Only this field gets a column count, which sets its preferred width; the other fields share
	// its grid columns and fill them horizontally.
	tfAuthText.setColumns(12);
        tfAuthText.setText("");
        c.gridx = 8;
        c.gridy = 1;
        c.gridwidth = 11;
        c.gridheight = 2;
        c.fill =  java.awt.GridBagConstraints.HORIZONTAL;
        c.weightx = 1.0;
        c.weighty = 0.0;
        c.anchor = java.awt.GridBagConstraints.NORTH;
	c.insets = new java.awt.Insets(1, 1, 4, 0);
	panelLayout.setConstraints(tfAuthText, c);
	pnPanel1.add(tfAuthText);

	tfPrincText= new JTextField();
        tfPrincText.setText("");
        c.gridx = 8;
        c.gridy = 4;
        c.gridwidth = 11;
        c.gridheight = 2;
        c.fill =  java.awt.GridBagConstraints.HORIZONTAL;
        c.weightx = 1.0;
        c.weighty = 0.0;
        c.anchor = java.awt.GridBagConstraints.NORTH;
	c.insets = new java.awt.Insets(0, 2, 6, 0);
	panelLayout.setConstraints(tfPrincText, c);
	pnPanel1.add(tfPrincText);

	tfPassText= new JPasswordField();
        tfPassText.setText("");
        c.gridx = 8;
        c.gridy = 7;
        c.gridwidth = 11;
        c.gridheight = 2;
        c.fill =  java.awt.GridBagConstraints.HORIZONTAL;
        c.weightx = 1.0;
        c.weighty = 0.0;
        c.anchor = java.awt.GridBagConstraints.NORTH;
	c.insets = new java.awt.Insets(0, 3, 3, 0);
	panelLayout.setConstraints(tfPassText, c);
	pnPanel1.add(tfPassText);

	btOkBut = new JButton("OK");
	btOkBut.addActionListener(this);
	// This command string is what actionPerformed tests, so the two must stay equal.
	btOkBut.setActionCommand("Cred");
	c.gridx = 11;
	c.gridy = 11;
	c.gridwidth = 9;
	c.gridheight = 2;
	// NONE keeps the button at its natural size, and the 16-pixel right inset pulls it in from the
	// right edge of its cells.
	c.fill =  java.awt.GridBagConstraints.NONE;
	c.weightx = 0.0;
	c.weighty = 0.0;
	c.anchor = java.awt.GridBagConstraints.NORTH;
	c.insets = new java.awt.Insets(6, 0, 3, 16);
	panelLayout.setConstraints(btOkBut, c);
	pnPanel1.add(btOkBut);

	c0.gridx = 0;
	c0.gridy = 0;
	c0.gridwidth = 20;
	c0.gridheight = 14;
	// The inner panel fills a single 20 by 14 cell area of the outer panel, stretching both ways.
	c0.fill =  java.awt.GridBagConstraints.BOTH;
	c0.weightx = 1.0;
	c0.weighty = 0.0;
	c0.anchor = java.awt.GridBagConstraints.NORTH;
	panel0Layout.setConstraints(pnPanel1, c0);
	pnPanel0.add(pnPanel1);

	// The caller's offset shifts the window sideways; for example off = 300 places it at (320,
	// 200).
	setLocation(off+20,200);
	this.setContentPane(pnPanel0);
	// pack sizes the frame to the panels' preferred sizes before it is shown.
	pack();
	setVisible(true);	
}

public void actionPerformed(ActionEvent e) {
	if (e.getActionCommand().equals("Cred")) {

		// The length check is what rejects an empty field; text made only of spaces passes.
		if(tfAuthText.getText() == "" || tfAuthText.getText().length() == 0) {
			JOptionPane.showMessageDialog(null, "Enter the Authority. ", null, JOptionPane.ERROR_MESSAGE); 
			return ;
		} else if(tfPrincText.getText() == "" || tfPrincText.getText().length() == 0) {
			JOptionPane.showMessageDialog(null, "Enter the Principal. ", null, JOptionPane.ERROR_MESSAGE); 
			return ;
		} else if(tfPassText.getText() == "" || tfPassText.getText().length() == 0) {
			JOptionPane.showMessageDialog(null, "Enter the Password. ", null, JOptionPane.ERROR_MESSAGE); 
			return ;
		} else {
			/* Grab data */
			Authority = tfAuthText.getText();
			Principal = tfPrincText.getText();
			// getText on the password field returns its contents as a String.
			Passwd = tfPassText.getText();
			// The window is hidden, not disposed, so the frame and its stored values remain in
			// place.
			setVisible(false);
		}
	} 
}

/**
 * Null until OK succeeds; after that, the value from the last successful OK.
 */
public String getAuth() {
	return(Authority);
}

public String getPrin() {
	return(Principal);
}

public String getPass() {
	return(Passwd);
}

}
