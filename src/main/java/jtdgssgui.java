/*
 * Builds one Swing window that walks a user through a fixed series of test steps: pick a
 * mechanism, give a server host and port, get credentials, set up and authenticate a context, then
 * encrypt or sign a message. Each control that has a listener reports to the one actionPerformed.
 * That method dispatches on the action command string and hands the real work to the shared gss
 * object. Order is enforced by enabling and disabling whole panels through enableChildren, so a
 * successful step unlocks the next one and locks the steps already done. The Principal field and
 * the Cred window, which is created on first use, carry state between steps, and Reset returns the
 * window to the mechanism step.
 */
import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

/**
 * The frame is its own listener. The constructor registers this on the controls that need
 * handling, and all state lives in instance fields that the branches of actionPerformed share.
 */
public class jtdgssgui extends JFrame implements ActionListener {
    /**
     * Set only by main, so the one frame stays reachable from a static field after main returns.
     */
    static jtdgssgui thejtdgssgui;
    JPanel mainPanel, mechPanel;
    JLabel lbOidLabel;
    JComboBox cmbOid;
    JPanel portPanel;
    JLabel lbHostLabel, lbPortLabel;
    JTextField tfHostText, tfPortText;
    JButton btServBut;
    JPanel credPanel;
    /**
     * credRDBG holds the same three radio buttons that group1 gets later; see the note where
     * group1 is filled.
     */
    ButtonGroup credRDBG;
    JRadioButton credRDB, idRDB, expCredRDB;
    JButton btCredBut;
    JTextField tfCredText;
    JPanel authPanel;
    JLabel lbAuthLabel;
    JTextField tfPrinText;
    JButton btInitBut, btAuthBut;
    JPanel athTypePanel;
    JCheckBox mutuCB, deleCB, anonCB;
    JPanel ctxtPanel;
    JCheckBox confCB, rpyDtctCB, inteCB, sqceCB;
    JPanel encrPanel;
    /**
     * rbgPanel9 holds the same two radio buttons that group2 gets later; TEST reads group2.
     */
    ButtonGroup rbgPanel9;
    JLabel lbQopLbl;
    JComboBox cmbQopCombo;
    JRadioButton encrRDB;
    JTextArea taMsgArea;
    JButton btMsgBut;
    JRadioButton inteRDB;
    JPanel miscPanel;
    JCheckBox cbTraceBox;
    JButton btMiscBut, btResetBut;

    /**
     * Principal name handed to acqCredential. OK sets it for TD1/TD2, ACQCRED sets it for each
     * credential type, MISC sets it from the user-id field, and RAS sets it back to empty.
     */
    String Principal = "";
    /**
     * The single gss object made in the constructor. Every protocol step goes through it, and its
     * socket field decides which panel OIDSET opens and whether TEST and RAS proceed.
     */
    gss tdgss;
    /**
     * Stays null until the first ACQCRED with Explicit Creds creates it. CURRENT, GETID and CTEXT
     * hide it when it exists, and EXPLICIT shows it only if it already exists.
     */
    Cred cred = null;
    /**
     * Console whose logFile flag the TRACE check box writes directly.
     */
    Console cons;


    ButtonGroup group1;
    ButtonGroup group2;


	/**
	 * Tries the platform look and feel first. Each of the four failures is printed, and startup
	 * carries on with Swing's default look before the frame is built and stored.
	 */
	public static void main(String[] args) {

		try
		   {
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		   } 
		catch (ClassNotFoundException e)
		   {
			System.out.print("Exception in setting look and feel : ");
			System.out.println(e);
		   } 
		catch (InstantiationException e)
		   {
			System.out.print("Exception in setting look and feel : ");
			System.out.println(e);
		   } 
		catch (IllegalAccessException e)
		   {
			System.out.print("Exception in setting look and feel : ");
			System.out.println(e);
		   } 
		catch (UnsupportedLookAndFeelException e)
		   {
			System.out.print("Exception in setting look and feel : ");
			System.out.println(e);
		   } 

  	jtdgssgui.thejtdgssgui = new jtdgssgui();
     


	}

	/**
	 * Builds the panels top to bottom on nested GridBagLayouts. It then disables every step except
	 * mechanism selection and the misc panel, shows the window, and fills the mechanism list from
	 * gss.
	 */
	public jtdgssgui() {
		super("TDGSS Test Framework");
            mainPanel= new JPanel();
        GridBagLayout gbl = new GridBagLayout();
        // GridBagLayout.setConstraints stores a copy of the constraints, so each panel reuses one
        // GridBagConstraints object and only the fields changed before each call matter. Fields
        // left alone, such as insets, carry over to the next component.
        GridBagConstraints gbc = new GridBagConstraints();
        mainPanel.setLayout(gbl);
        mechPanel = new JPanel();
        mechPanel.setBorder(BorderFactory.createTitledBorder("1) Select\tMechanism"));
        GridBagLayout gbl1 = new GridBagLayout();
        GridBagConstraints gbc1 = new GridBagConstraints();
        mechPanel.setLayout(gbl1);
        lbOidLabel = new JLabel("Select\tMechanism");
        gbc1.gridx = 0;
        gbc1.gridy = 0;
        gbc1.gridwidth = 6;
        gbc1.gridheight = 2;
        gbc1.fill = GridBagConstraints.NONE;
        gbc1.weightx = 0.0D;
        gbc1.weighty = 0.0D;
        gbc1.anchor = GridBagConstraints.NORTH;
        gbl1.setConstraints(lbOidLabel, gbc1);
        mechPanel.add(lbOidLabel);
        cmbOid = new JComboBox();
        mechPanel.add(cmbOid);
        cmbOid.addActionListener(this);
        gbc1.gridx = 5;
        gbc1.gridy = 5;
        gbc1.gridwidth = 10;
        gbc1.gridheight = 2;
        gbc1.fill = GridBagConstraints.HORIZONTAL;
        gbc1.weightx = 1.0D;
        gbc1.weighty = 0.0D;
        gbc1.anchor = GridBagConstraints.NORTH;
        gbc1.insets = new Insets(0, 34, 0, 0);
        // Outer grid is 40 columns wide. Mechanism (x 0, width 18) and server (x 18, width 22)
        // share rows 0 to 7. Credentials and auth context split rows 8 to 22 the same way. Message
        // protection spans all 40 columns from row 23 for 23 rows, and the misc panel starts at
        // row 46.
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.gridwidth = 18;
        gbc.gridheight = 8;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.weightx = 1.0D;
        gbc.weighty = 0.0D;
        gbc.anchor = GridBagConstraints.NORTH;
        gbl.setConstraints(mechPanel, gbc);
        mainPanel.add(mechPanel);
        portPanel = new JPanel();
        portPanel.setBorder(BorderFactory.createTitledBorder("2) Enter Server Details"));
        GridBagLayout gbl2 = new GridBagLayout();
        GridBagConstraints gbc2 = new GridBagConstraints();
        portPanel.setLayout(gbl2);
        lbHostLabel = new JLabel("Host");
        gbc2.gridx = 0;
        gbc2.gridy = 0;
        gbc2.gridwidth = 5;
        gbc2.gridheight = 2;
        gbc2.fill = GridBagConstraints.HORIZONTAL;
        gbc2.weightx = 1.0D;
        gbc2.weighty = 0.0D;
        gbc2.anchor = GridBagConstraints.NORTH;
        gbl2.setConstraints(lbHostLabel, gbc2);
        portPanel.add(lbHostLabel);
        lbPortLabel = new JLabel("Port");
        gbc2.gridx = 0;
        gbc2.gridy = 2;
        gbc2.gridwidth = 5;
        gbc2.gridheight = 2;
        gbc2.fill = GridBagConstraints.HORIZONTAL;
        gbc2.weightx = 1.0D;
        gbc2.weighty = 0.0D;
        gbc2.anchor = GridBagConstraints.NORTH;
        gbl2.setConstraints(lbPortLabel, gbc2);
        portPanel.add(lbPortLabel);
        tfHostText = new JTextField();
        gbc2.gridx = 6;
        gbc2.gridy = 0;
        gbc2.gridwidth = 14;
        gbc2.gridheight = 2;
        gbc2.fill = GridBagConstraints.HORIZONTAL;
        gbc2.weightx = 1.0D;
        gbc2.weighty = 0.0D;
        gbc2.anchor = GridBagConstraints.NORTH;
        gbl2.setConstraints(tfHostText, gbc2);
        portPanel.add(tfHostText);
        tfPortText = new JTextField();
        gbc2.gridx = 6;
        gbc2.gridy = 2;
        gbc2.gridwidth = 11;
        gbc2.gridheight = 2;
        gbc2.fill = GridBagConstraints.HORIZONTAL;
        gbc2.weightx = 1.0D;
        gbc2.weighty = 0.0D;
        gbc2.anchor = GridBagConstraints.NORTH;
        gbc2.insets = new Insets(2, 0, 0, 0);
        gbl2.setConstraints(tfPortText, gbc2);
        portPanel.add(tfPortText);
        btServBut = new JButton("OK");
        btServBut.addActionListener(this);
        btServBut.setActionCommand("OK");
        gbc2.gridx = 10;
        gbc2.gridy = 5;
        gbc2.gridwidth = 10;
        gbc2.gridheight = 2;
        gbc2.fill = GridBagConstraints.HORIZONTAL;
        gbc2.weightx = 1.0D;
        gbc2.weighty = 0.0D;
        gbc2.anchor = GridBagConstraints.NORTH;
        gbc2.insets = new Insets(2, 0, 0, 72);
        gbl2.setConstraints(btServBut, gbc2);
        portPanel.add(btServBut);
        gbc.gridx = 18;
        gbc.gridy = 0;
        gbc.gridwidth = 22;
        gbc.gridheight = 8;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.weightx = 1.0D;
        gbc.weighty = 0.0D;
        gbc.anchor = GridBagConstraints.NORTH;
        gbl.setConstraints(portPanel, gbc);
        mainPanel.add(portPanel);
        credPanel = new JPanel();
        credPanel.setBorder(BorderFactory.createTitledBorder("3) Select\tCredentials"));
        credRDBG = new ButtonGroup();
        GridBagLayout gbl3 = new GridBagLayout();
        GridBagConstraints gbc3 = new GridBagConstraints();
        credPanel.setLayout(gbl3);
        credRDB = new JRadioButton("Current\tLogon Creds");
        credRDB.setActionCommand("CURRENT");
        credRDB.addActionListener(this);
        credRDBG.add(credRDB);
        gbc3.gridx = 0;
        gbc3.gridy = 0;
        gbc3.gridwidth = 13;
        gbc3.gridheight = 2;
        gbc3.fill = GridBagConstraints.HORIZONTAL;
        gbc3.weightx = 1.0D;
        gbc3.weighty = 0.0D;
        gbc3.anchor = GridBagConstraints.NORTH;
        gbl3.setConstraints(credRDB, gbc3);
        credPanel.add(credRDB);
        idRDB = new JRadioButton("Creds\tfor\tUser Id");
        idRDB.setActionCommand("GETID");
        idRDB.addActionListener(this);
        credRDBG.add(idRDB);
        gbc3.gridx = 0;
        gbc3.gridy = 3;
        gbc3.gridwidth = 8;
        gbc3.gridheight = 2;
        gbc3.fill = GridBagConstraints.HORIZONTAL;
        gbc3.weightx = 1.0D;
        gbc3.weighty = 0.0D;
        gbc3.anchor = GridBagConstraints.NORTH;
        gbl3.setConstraints(idRDB, gbc3);
        credPanel.add(idRDB);
        expCredRDB = new JRadioButton("Explicit Creds");
        expCredRDB.setActionCommand("EXPLICIT");
        expCredRDB.addActionListener(this);
        credRDBG.add(expCredRDB);
        gbc3.gridx = 0;
        gbc3.gridy = 8;
        gbc3.gridwidth = 13;
        gbc3.gridheight = 2;
        gbc3.fill = GridBagConstraints.HORIZONTAL;
        gbc3.weightx = 1.0D;
        gbc3.weighty = 0.0D;
        gbc3.anchor = GridBagConstraints.NORTH;
        gbl3.setConstraints(expCredRDB, gbc3);
        credPanel.add(expCredRDB);
        // A button model records only the last group it was added to, so group1, added after
        // credRDBG, is the group that tracks the credential selection. ACQCRED reads
        // group1.getSelection and RAS clears group1.
        group1 = new ButtonGroup();
        group1.add(credRDB);
        group1.add(idRDB);
        group1.add(expCredRDB);
        btCredBut = new JButton("Acquire Credentials");
        btCredBut.setActionCommand("ACQCRED");
        btCredBut.addActionListener(this);
        gbc3.gridx = 2;
        gbc3.gridy = 12;
        gbc3.gridwidth = 15;
        gbc3.gridheight = 2;
        gbc3.fill = GridBagConstraints.HORIZONTAL;
        gbc3.weightx = 1.0D;
        gbc3.weighty = 0.0D;
        gbc3.anchor = GridBagConstraints.SOUTH;
        gbc3.insets = new Insets(5, 5, 0, 0);
        gbl3.setConstraints(btCredBut, gbc3);
        credPanel.add(btCredBut);
        tfCredText = new JTextField();
        tfCredText.setActionCommand("CTEXT");
        tfCredText.addActionListener(this);
        // Starts disabled. Only the GETID branch and the ldap/krb5 path of OK enable it.
        tfCredText.setEnabled(false);
        gbc3.gridx = 3;
        gbc3.gridy = 5;
        gbc3.gridwidth = 13;
        gbc3.gridheight = 2;
        gbc3.fill = GridBagConstraints.HORIZONTAL;
        gbc3.weightx = 0.0D;
        gbc3.weighty = 0.0D;
        gbc3.anchor = GridBagConstraints.NORTH;
        gbc3.insets = new Insets(0, 15, 2, 3);
        gbl3.setConstraints(tfCredText, gbc3);
        credPanel.add(tfCredText);
        gbc.gridx = 0;
        gbc.gridy = 8;
        gbc.gridwidth = 18;
        gbc.gridheight = 15;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.weightx = 1.0D;
        gbc.weighty = 0.0D;
        gbc.anchor = GridBagConstraints.NORTH;
        gbl.setConstraints(credPanel, gbc);
        mainPanel.add(credPanel);
        authPanel = new JPanel();
        authPanel.setBorder(BorderFactory.createTitledBorder("4) Setup Auth\tContext"));
        GridBagLayout gbl4 = new GridBagLayout();
        GridBagConstraints gbc4 = new GridBagConstraints();
        authPanel.setLayout(gbl4);
        lbAuthLabel = new JLabel("Server Principal Name");
        gbc4.gridx = 0;
        gbc4.gridy = 0;
        gbc4.gridwidth = 10;
        gbc4.gridheight = 2;
        gbc4.fill = GridBagConstraints.HORIZONTAL;
        gbc4.weightx = 1.0D;
        gbc4.weighty = 0.0D;
        gbc4.anchor = GridBagConstraints.NORTH;
        gbl4.setConstraints(lbAuthLabel, gbc4);
        authPanel.add(lbAuthLabel);
        tfPrinText = new JTextField();
        gbc4.gridx = 0;
        gbc4.gridy = 2;
        gbc4.gridwidth = 14;
        gbc4.gridheight = 2;
        gbc4.fill = GridBagConstraints.HORIZONTAL;
        gbc4.weightx = 1.0D;
        gbc4.weighty = 0.0D;
        gbc4.anchor = GridBagConstraints.NORTH;
        gbc4.insets = new Insets(0, 0, 0, 16);
        gbl4.setConstraints(tfPrinText, gbc4);
        authPanel.add(tfPrinText);
        btInitBut = new JButton("Initialize");
        btInitBut.setActionCommand("INITIALIZE");
        btInitBut.addActionListener(this);
        gbc4.gridx = 0;
        gbc4.gridy = 5;
        gbc4.gridwidth = 7;
        gbc4.gridheight = 2;
        gbc4.fill = GridBagConstraints.HORIZONTAL;
        gbc4.weightx = 1.0D;
        gbc4.weighty = 0.0D;
        gbc4.anchor = GridBagConstraints.NORTH;
        gbc4.insets = new Insets(2, 0, 0, 0);
        gbl4.setConstraints(btInitBut, gbc4);
        authPanel.add(btInitBut);
        btAuthBut = new JButton("Authenticate");
        btAuthBut.setActionCommand("AUTHENTICATE");
        btAuthBut.addActionListener(this);
        gbc4.gridx = 8;
        gbc4.gridy = 5;
        gbc4.gridwidth = 6;
        gbc4.gridheight = 2;
        gbc4.fill = GridBagConstraints.HORIZONTAL;
        gbc4.weightx = 1.0D;
        gbc4.weighty = 0.0D;
        gbc4.anchor = GridBagConstraints.NORTH;
        gbc4.insets = new Insets(2, 0, 0, 0);
        gbl4.setConstraints(btAuthBut, gbc4);
        authPanel.add(btAuthBut);
        athTypePanel = new JPanel();
        athTypePanel.setBorder(BorderFactory.createTitledBorder("Auth Type"));
        GridBagLayout gbl5 = new GridBagLayout();
        GridBagConstraints gbc5 = new GridBagConstraints();
        athTypePanel.setLayout(gbl5);
        mutuCB = new JCheckBox("Mutual");
        mutuCB.setActionCommand("MUTUAL");
        mutuCB.addActionListener(this);
        gbc5.gridx = 0;
        gbc5.gridy = 0;
        gbc5.gridwidth = 7;
        gbc5.gridheight = 2;
        gbc5.fill = GridBagConstraints.HORIZONTAL;
        gbc5.weightx = 1.0D;
        gbc5.weighty = 0.0D;
        gbc5.anchor = GridBagConstraints.NORTH;
        gbl5.setConstraints(mutuCB, gbc5);
        athTypePanel.add(mutuCB);
        deleCB = new JCheckBox("Delegation");
        deleCB.setActionCommand("DELEGATION");
        deleCB.addActionListener(this);
        gbc5.gridx = 0;
        gbc5.gridy = 2;
        gbc5.gridwidth = 7;
        gbc5.gridheight = 2;
        gbc5.fill = GridBagConstraints.HORIZONTAL;
        gbc5.weightx = 1.0D;
        gbc5.weighty = 0.0D;
        gbc5.anchor = GridBagConstraints.NORTH;
        gbl5.setConstraints(deleCB, gbc5);
        athTypePanel.add(deleCB);
        anonCB = new JCheckBox("Anonymous");
        anonCB.setActionCommand("ANONYMOUS");
        anonCB.addActionListener(this);
        gbc5.gridx = 0;
        gbc5.gridy = 4;
        gbc5.gridwidth = 7;
        gbc5.gridheight = 2;
        gbc5.fill = GridBagConstraints.HORIZONTAL;
        gbc5.weightx = 1.0D;
        gbc5.weighty = 0.0D;
        gbc5.anchor = GridBagConstraints.NORTH;
        gbl5.setConstraints(anonCB, gbc5);
        athTypePanel.add(anonCB);
        gbc4.gridx = 14;
        gbc4.gridy = 0;
        gbc4.gridwidth = 8;
        gbc4.gridheight = 7;
        gbc4.fill = GridBagConstraints.BOTH;
        gbc4.weightx = 1.0D;
        gbc4.weighty = 0.0D;
        gbc4.anchor = GridBagConstraints.NORTH;
        // gbc4.insets still holds (2, 0, 0, 0) from the Authenticate button, so the Auth Type
        // panel, and the Context Attributes panel placed below with the same object, both get a
        // 2-pixel top inset.
        gbl4.setConstraints(athTypePanel, gbc4);
        authPanel.add(athTypePanel);
        ctxtPanel = new JPanel();
        ctxtPanel.setBorder(BorderFactory.createTitledBorder("Context Attributes"));
        GridBagLayout gbl6 = new GridBagLayout();
        GridBagConstraints gbc6 = new GridBagConstraints();
        ctxtPanel.setLayout(gbl6);
        // The four context check boxes have no listener. Their state is read only when
        // AUTHENTICATE builds contextFlags.
        confCB = new JCheckBox("Confidentiality");
        gbc6.gridx = 0;
        gbc6.gridy = 0;
        gbc6.gridwidth = 9;
        gbc6.gridheight = 2;
        gbc6.fill = GridBagConstraints.HORIZONTAL;
        gbc6.weightx = 1.0D;
        gbc6.weighty = 0.0D;
        gbc6.anchor = GridBagConstraints.NORTH;
        gbl6.setConstraints(confCB, gbc6);
        ctxtPanel.add(confCB);
        rpyDtctCB = new JCheckBox("Replay Detection");
        gbc6.gridx = 0;
        gbc6.gridy = 3;
        gbc6.gridwidth = 9;
        gbc6.gridheight = 2;
        gbc6.fill = GridBagConstraints.HORIZONTAL;
        gbc6.weightx = 1.0D;
        gbc6.weighty = 0.0D;
        gbc6.anchor = GridBagConstraints.NORTH;
        gbl6.setConstraints(rpyDtctCB, gbc6);
        ctxtPanel.add(rpyDtctCB);
        inteCB = new JCheckBox("Integrity");
        gbc6.gridx = 12;
        gbc6.gridy = 0;
        gbc6.gridwidth = 10;
        gbc6.gridheight = 2;
        gbc6.fill = GridBagConstraints.HORIZONTAL;
        gbc6.weightx = 1.0D;
        gbc6.weighty = 0.0D;
        gbc6.anchor = GridBagConstraints.NORTH;
        gbl6.setConstraints(inteCB, gbc6);
        ctxtPanel.add(inteCB);
        sqceCB = new JCheckBox("Sequence Check");
        gbc6.gridx = 12;
        gbc6.gridy = 3;
        gbc6.gridwidth = 10;
        gbc6.gridheight = 2;
        gbc6.fill = GridBagConstraints.HORIZONTAL;
        gbc6.weightx = 1.0D;
        gbc6.weighty = 0.0D;
        gbc6.anchor = GridBagConstraints.NORTH;
        gbl6.setConstraints(sqceCB, gbc6);
        ctxtPanel.add(sqceCB);
        gbc4.gridx = 0;
        gbc4.gridy = 7;
        gbc4.gridwidth = 22;
        gbc4.gridheight = 6;
        gbc4.fill = GridBagConstraints.BOTH;
        gbc4.weightx = 1.0D;
        gbc4.weighty = 0.0D;
        gbc4.anchor = GridBagConstraints.NORTH;
        gbl4.setConstraints(ctxtPanel, gbc4);
        authPanel.add(ctxtPanel);
        gbc.gridx = 18;
        gbc.gridy = 8;
        gbc.gridwidth = 22;
        gbc.gridheight = 15;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.weightx = 1.0D;
        gbc.weighty = 0.0D;
        gbc.anchor = GridBagConstraints.NORTH;
        gbl.setConstraints(authPanel, gbc);
        mainPanel.add(authPanel);
        encrPanel = new JPanel();
        encrPanel.setBorder(BorderFactory.createTitledBorder("5) Message Protection"));
        rbgPanel9 = new ButtonGroup();
        GridBagLayout gbl7 = new GridBagLayout();
        GridBagConstraints gbc7 = new GridBagConstraints();
        encrPanel.setLayout(gbl7);
        lbQopLbl = new JLabel("Select QOP");
        gbc7.gridx = 1;
        gbc7.gridy = 1;
        gbc7.gridwidth = 10;
        gbc7.gridheight = 2;
        gbc7.fill = GridBagConstraints.HORIZONTAL;
        gbc7.weightx = 1.0D;
        gbc7.weighty = 0.0D;
        gbc7.anchor = GridBagConstraints.NORTH;
        gbl7.setConstraints(lbQopLbl, gbc7);
        encrPanel.add(lbQopLbl);
        // The QOP choices shown to the user. The TEST branch checks that a choice exists and
        // passes it to encrypContext and signContext.
        String[] s = { "0", "1", "2" };
        cmbQopCombo = new JComboBox(s);
        gbc7.gridx = 15;
        gbc7.gridy = 1;
        gbc7.gridwidth = 14;
        gbc7.gridheight = 2;
        gbc7.fill = GridBagConstraints.HORIZONTAL;
        gbc7.weightx = 1.0D;
        gbc7.weighty = 0.0D;
        gbc7.anchor = GridBagConstraints.NORTH;
        gbl7.setConstraints(cmbQopCombo, gbc7);
        encrPanel.add(cmbQopCombo);
        // Neither protection radio button has a listener. TEST reads which one is selected through
        // group2.
        encrRDB = new JRadioButton("Encrypt and Send Message");
        encrRDB.setActionCommand("ENCRYPT");
        rbgPanel9.add(encrRDB);
        gbc7.gridx = 0;
        gbc7.gridy = 13;
        gbc7.gridwidth = 13;
        gbc7.gridheight = 2;
        gbc7.fill = GridBagConstraints.HORIZONTAL;
        gbc7.weightx = 1.0D;
        gbc7.weighty = 0.0D;
        gbc7.anchor = GridBagConstraints.WEST;
        gbl7.setConstraints(encrRDB, gbc7);
        encrPanel.add(encrRDB);
        taMsgArea = new JTextArea(2, 10);
        JScrollPane scrollPane = new JScrollPane(taMsgArea);
        gbc7.gridx = 15;
        gbc7.gridy = 4;
        gbc7.gridwidth = 24;
        gbc7.gridheight = 14;
        gbc7.fill = GridBagConstraints.BOTH;
        gbc7.weightx = 1.0D;
        gbc7.weighty = 0.0D;
        gbc7.anchor = GridBagConstraints.WEST;
        gbc7.insets = new Insets(3, 0, 12, 8);
        gbl7.setConstraints(scrollPane, gbc7);
        encrPanel.add(scrollPane);
        btMsgBut = new JButton("Test");
        btMsgBut.setActionCommand("TEST");
        btMsgBut.addActionListener(this);
        gbc7.gridx = 25;
        gbc7.gridy = 20;
        gbc7.gridwidth = 9;
        gbc7.gridheight = 2;
        gbc7.fill = GridBagConstraints.HORIZONTAL;
        gbc7.weightx = 1.0D;
        gbc7.weighty = 0.0D;
        gbc7.anchor = GridBagConstraints.NORTH;
        gbc7.insets = new Insets(0, 0, 3, 70);
        gbl7.setConstraints(btMsgBut, gbc7);
        encrPanel.add(btMsgBut);
        inteRDB = new JRadioButton("Sign and Send Message");
        inteRDB.setActionCommand("SIGN");
        rbgPanel9.add(inteRDB);
        gbc7.gridx = 0;
        gbc7.gridy = 7;
        gbc7.gridwidth = 13;
        gbc7.gridheight = 2;
        gbc7.fill = GridBagConstraints.BOTH;
        gbc7.weightx = 1.0D;
        gbc7.weighty = 0.0D;
        gbc7.anchor = GridBagConstraints.WEST;
        gbl7.setConstraints(inteRDB, gbc7);
        encrPanel.add(inteRDB);
        gbc.gridx = 0;
        gbc.gridy = 23;
        gbc.gridwidth = 40;
        gbc.gridheight = 23;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.weightx = 1.0D;
        gbc.weighty = 0.0D;
        gbc.anchor = GridBagConstraints.NORTH;
        gbl.setConstraints(encrPanel, gbc);
        mainPanel.add(encrPanel);
        // As with group1, this later group is the one the two protection buttons' models report
        // to, so TEST reads group2.getSelection.
        group2 = new ButtonGroup();
        group2.add(encrRDB);
        group2.add(inteRDB);
        miscPanel = new JPanel();
        miscPanel.setBorder(BorderFactory.createTitledBorder("Misc Window"));
        GridBagLayout gbl8 = new GridBagLayout();
        GridBagConstraints gbc8 = new GridBagConstraints();
        miscPanel.setLayout(gbl8);
        cbTraceBox = new JCheckBox("Log Traces to a File");
        cbTraceBox.setActionCommand("TRACE");
        cbTraceBox.addActionListener(this);
        // setSelected fires no ActionEvent, so the TRACE branch does not run at startup. This
        // initial tick does not itself set cons.logFile.
        cbTraceBox.setSelected(true);
        gbc8.gridx = 0;
        gbc8.gridy = 0;
        gbc8.gridwidth = 15;
        gbc8.gridheight = 2;
        gbc8.fill = GridBagConstraints.HORIZONTAL;
        gbc8.weightx = 1.0D;
        gbc8.weighty = 0.0D;
        gbc8.anchor = GridBagConstraints.NORTH;
        gbl8.setConstraints(cbTraceBox, gbc8);
        miscPanel.add(cbTraceBox);
        btMiscBut = new JButton("Miscelaneous");
        btMiscBut.setActionCommand("MISC");
        btMiscBut.addActionListener(this);
        gbc8.gridx = 0;
        gbc8.gridy = 4;
        gbc8.gridwidth = 15;
        gbc8.gridheight = 2;
        gbc8.fill = GridBagConstraints.HORIZONTAL;
        gbc8.weightx = 1.0D;
        gbc8.weighty = 0.0D;
        gbc8.anchor = GridBagConstraints.NORTH;
        gbc8.insets = new Insets(0, 6, 0, 9);
        gbl8.setConstraints(btMiscBut, gbc8);
        miscPanel.add(btMiscBut);
        btResetBut = new JButton("Reset and Start Again");
        btResetBut.setActionCommand("RAS");
        btResetBut.addActionListener(this);
        gbc8.gridx = 22;
        gbc8.gridy = 4;
        gbc8.gridwidth = 16;
        gbc8.gridheight = 2;
        gbc8.fill = GridBagConstraints.HORIZONTAL;
        gbc8.weightx = 1.0D;
        gbc8.weighty = 0.0D;
        gbc8.anchor = GridBagConstraints.NORTH;
        gbc8.insets = new Insets(0, 6, 0, 8);
        gbl8.setConstraints(btResetBut, gbc8);
        miscPanel.add(btResetBut);
        gbc.gridx = 0;
        gbc.gridy = 46;
        gbc.gridwidth = 40;
        gbc.gridheight = 6;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.weightx = 1.0D;
        gbc.weighty = 0.0D;
        gbc.anchor = GridBagConstraints.NORTH;
        gbl.setConstraints(miscPanel, gbc);
        mainPanel.add(miscPanel);
        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        // Only mechPanel and miscPanel stay enabled. athTypePanel and ctxtPanel sit inside
        // authPanel, and enableChildren reaches direct children only, so their check boxes need
        // their own calls.
        enableChildren(portPanel, false);
        enableChildren(credPanel, false);
        enableChildren(authPanel, false);
        enableChildren(athTypePanel, false);
        enableChildren(ctxtPanel, false);
        enableChildren(encrPanel, false);
        // taMsgArea sits inside a JScrollPane, so enableChildren(encrPanel, ...) only reaches the
        // scroll pane and never the text area itself.
        taMsgArea.setEnabled(false);



        setContentPane(mainPanel);
        pack();
        // The window is visible before gss is created, so the mechanism list fills in after it
        // appears.
        show();
        try
           {
            // If any call in this block throws, the error is printed and the window stays up with
            // whatever was set before the throw. The mechanism list can be left empty.
            cons = new Console(true, true, "log.txt", 500, 400);
            tdgss = new gss();
            String[] oidlist = tdgss.getMechanisms();
            // A null or empty list adds nothing, leaving the combo box empty.
            if (oidlist != null && oidlist.length > 0) {
		     for (int i=0;i<oidlist.length;i++)
		     	cmbOid.addItem(oidlist[i]);
            }
	     // Adding to an empty combo box selects the first entry, and clearing to -1 changes the
	     // selection again. Both fire action events under the combo box's default command, which
	     // matches no branch. OIDSET is set only afterwards, so the user's own pick is the first
	     // event that runs it.
	     cmbOid.setSelectedIndex(-1);
	     cmbOid.setActionCommand("OIDSET");
	    }
           catch(Exception ex) {
	     System.out.print("Exception in setting Console : ");
	     System.err.println(ex);
          }
	}



    /**
     * Compares the action command with fixed strings in turn and runs the first match. A command
     * with no branch does nothing.
     */
    public void actionPerformed(ActionEvent aevt) {
       // Checks run in the order mechanism, host, port, and each failure stops with a dialog. Host
       // and port count as empty when they hold only spaces.
       if (aevt.getActionCommand().equals("OK")) {
            if (cmbOid.getSelectedIndex() == -1)  
		JOptionPane.showMessageDialog(null, "Select the Mechanism", null,
					      JOptionPane.ERROR_MESSAGE);
            else if(tfHostText.getText() == null || tfHostText.getText().trim().length() == 0)  
		JOptionPane.showMessageDialog(null, "Enter the Server host name.", null,
					      JOptionPane.ERROR_MESSAGE);
            else if((tfPortText.getText() == null || 
		     tfPortText.getText().trim().length() == 0))
		JOptionPane.showMessageDialog(null, "Enter the Port no.", null,
					      JOptionPane.ERROR_MESSAGE);
            else {
                // Host and port are trimmed here, as in the empty checks above.
                if(tdgss.initServPort((tfHostText.getText().trim()),
				      (tfPortText.getText().trim()))) {
                    // Reached only when initServPort returns true. On false no dialog appears and
                    // the panels stay as they were, so OK can be pressed again. The trimmed
                    // mechanism name, compared ignoring case, picks one of three setups.
                    if (((String)cmbOid.getSelectedItem()).trim().equalsIgnoreCase("TD1") || 
                    ((String)cmbOid.getSelectedItem()).trim().equalsIgnoreCase("TD2"))
                        {
    			    Principal = "Default Principal";    
    			    enableChildren(portPanel, false);
    		            enableChildren(mechPanel, false);
			    // The panels move forward, but Authenticate turns on only when acqCredential and
			    // initContext both succeed.
			    boolean ready = tdgss.acqCredential("",Principal,"") && tdgss.initContext("Default");
                            // authPanel is enabled as a whole, and then Initialize and the
                            // principal field are turned off again. TD1/TD2 start the Default
                            // context above, and the credential panel is never opened on this
                            // path.
                            enableChildren(authPanel, true);
			    enableChildren(athTypePanel, true);
    		            enableChildren(ctxtPanel, true);
                            btAuthBut.setEnabled(ready);
                            lbAuthLabel.setEnabled(false);
                            tfPrinText.setEnabled(false);
                            btInitBut.setEnabled(false);
    		        }
                    else if(((String)cmbOid.getSelectedItem()).trim().equalsIgnoreCase("ldap") ||
    		            ((String)cmbOid.getSelectedItem()).trim().equalsIgnoreCase("krb5"))
    		        {
    		            // Only the user-id route is offered: the other two radio buttons are
    		            // disabled, and idRDB is relabelled and preselected. setSelected fires no
    		            // ActionEvent, so GETID does not run and the text field is enabled here
    		            // directly.
    		            enableChildren(portPanel, false);
    		            enableChildren(mechPanel, false);
    		            expCredRDB.setEnabled(false);
    		            credRDB.setEnabled(false);
    		            btCredBut.setEnabled(true);
    		            tfCredText.setEnabled(true);
    		            idRDB.setEnabled(true);
    		            idRDB.setSelected(true);
    		            idRDB.setText("Mechanism Data");
    		        }
    	    	    else {
    			    // Any other mechanism gets the full credential panel. The auth sub-panels stay
    			    // off until ACQCRED succeeds.
    			    enableChildren(credPanel, true);
    			    enableChildren(portPanel, false);
    			    enableChildren(mechPanel, false);
                            enableChildren(athTypePanel, false);
                            enableChildren(ctxtPanel, false);
    		        }
    		    }
    	    }
        }
        else if(aevt.getActionCommand().equals("CURRENT")) {
            // Hides the explicit-credentials window if one exists and clears the user id, because
            // the logged-on user supplies the principal.
            if (cred != null) cred.setVisible(false); 
            tfCredText.setEnabled(false);
            tfCredText.setText("");
        }
        else if(aevt.getActionCommand().equals("GETID")) {
            if (cred != null) cred.setVisible(false); 
            tfCredText.setEnabled(true);
        }
        else if(aevt.getActionCommand().equals("CTEXT")) {
            // Runs when Enter is pressed in the user-id field. Selecting idRDB within group1
            // deselects the other two credential buttons.
            if (cred != null) cred.setVisible(false); 
            idRDB.setSelected(true);
        }
        else if(aevt.getActionCommand().equals("EXPLICIT")) {
            // The Cred window is shown only if an earlier ACQCRED created it. On the first choice
            // of Explicit Creds nothing opens until Acquire Credentials is pressed.
            if (cred != null) cred.setVisible(true);
            tfCredText.setEnabled(false);
            tfCredText.setText("");
        }
        else if(aevt.getActionCommand().equals("ACQCRED")) {
            // Needs one credential type selected. auth and pass stay empty for CURRENT and GETID,
            // and flag drops to 0 on any input failure so that acqCredential is not called.
            if ((credRDB.isSelected() || idRDB.isSelected()
			 || expCredRDB.isSelected())) {
		String auth = "";
		String pass = "";
		int flag = 1;
                // Each credential button sets its own command, so sel is one of CURRENT, GETID or
                // EXPLICIT.
                String sel = ((group1.getSelection()).getActionCommand());
		if (sel.equals("CURRENT")) {
		    Login login = new Login();
		    Principal = login.LoggedUserName();
		}
		else if (sel.equals("GETID")) { 
		    // The empty check runs on the trimmed text, so a value of only spaces is invalid too.
		    if (tfCredText.getText() == null ||
			tfCredText.getText().trim().length() == 0) {
			flag = 0;
			JOptionPane.showMessageDialog(null, "Invalid data !!!", 
						      null,
						      JOptionPane.ERROR_MESSAGE);
		    }
		    else Principal = tfCredText.getText().trim();
		}
		else if (sel.equals("EXPLICIT")) {
		    // One Cred window lives on: the first acquire opens it, and the next reads what its OK
		    // stored. Any null among auth, principal or password cancels the acquire.
		    if (cred == null) cred = new Cred(getWidth());
		    auth = cred.getAuth();
		    Principal = cred.getPrin();
		    pass = cred.getPass();
		    if (auth == null || Principal == null || pass == null)
			flag = 0;
		}
                else {
		    JOptionPane.showMessageDialog(null, "Select one Box", null, 
						  JOptionPane.ERROR_MESSAGE);
		    flag = 0;
		}
                try {
		    // flag is tested first, so rejected input stops before acqCredential is called. On a
		    // false result the panels stay as they were, and the user can change the choice and
		    // acquire again.
		    if (flag == 1 && tdgss.acqCredential(auth,Principal,pass)) {
                        enableChildren(authPanel, true);
			enableChildren(athTypePanel, true);
			enableChildren(ctxtPanel, true);
			// The credential panel locks once credentials are held. RAS is the way back to it.
			enableChildren(credPanel, false);
			// Authenticate stays off until Initialize succeeds, except for ldap, which starts the
			// "Default" context at once and skips the principal entry; Authenticate then turns on
			// when that start succeeds.
			btAuthBut.setEnabled(false);  
			if(((String)cmbOid.getSelectedItem()).trim().equalsIgnoreCase("ldap")) {
							boolean ready = tdgss.initContext("Default");
							enableChildren(authPanel, true);
							enableChildren(athTypePanel, true);
							enableChildren(ctxtPanel, true);
							btAuthBut.setEnabled(ready);
							lbAuthLabel.setEnabled(false);
							tfPrinText.setEnabled(false);
							btInitBut.setEnabled(false);
            }
		    }
		} catch (Exception exce) 
		{
		   // Exceptions from acqCredential or from the ldap initContext are only printed, with no
		   // dialog. If initContext throws, the panels have already switched and Authenticate
		   // stays off.
		   System.out.print("Exception in acquiring credentials : ");
		   System.out.println(exce);
		}
	    }
            else JOptionPane.showMessageDialog(null, 
					       "Select the credential type", 
					       null, JOptionPane.ERROR_MESSAGE);
	}
	else if(aevt.getActionCommand().equals("INITIALIZE")) {
            // The principal is passed untrimmed. Only when initContext returns true does
            // Authenticate turn on and Initialize and the principal field turn off, so a failed
            // Initialize can be retried.
            if (tfPrinText.getText() == null || tfPrinText.getText().length() == 0) 
                JOptionPane.showMessageDialog(null, "Enter the Server Principal Name.", 
	                                      null, JOptionPane.ERROR_MESSAGE);
            else {
		// The empty check above also uses the untrimmed text, so a name of only spaces passes it
		// and reaches initContext.
		if (tdgss.initContext(tfPrinText.getText())) {
		    btAuthBut.setEnabled(true);
		    btInitBut.setEnabled(false);
		    tfPrinText.setEnabled(false);
		    lbAuthLabel.setEnabled(false);
		}
	    }
        }
        else if(aevt.getActionCommand().equals("AUTHENTICATE")) {
            // Builds two bit masks by OR-ing globals constants, one per ticked box, and prints
            // each option. For example, Mutual with Integrity and Sequence gives authTypes =
            // MUTUAL and contextFlags = INTEGRITY | SEQUENCE.
            int authTypes = 0;
            int contextFlags = 0;
    	    System.out.println("The following CONTEXT parameters are Selected ...");
            if (mutuCB.isSelected()) {
    		authTypes |= globals.MUTUAL;
            	System.out.println("Mutual");
	    }
            if (deleCB.isSelected()) {
    		authTypes |= globals.DELEGATION;
            	System.out.println("Delegation");
	    }
            if (anonCB.isSelected())  {
		authTypes |= globals.ANONYMOUS;
            	System.out.println("Anonymous");
	    }
            if (rpyDtctCB.isSelected()) {
		contextFlags |= globals.REPLAY;
		System.out.println("Replay");
	    }
            if (inteCB.isSelected()) {
		contextFlags |= globals.INTEGRITY;
            	System.out.println("Integrity");
	    }
            if (sqceCB.isSelected()) {
		contextFlags |= globals.SEQUENCE;
            	System.out.println("Sequence");
	    }
            if (confCB.isSelected()) {
		contextFlags |= globals.CONFIDENTIALITY;
            	System.out.println("Confidentiality");
	    }
            // Both masks must be non-zero. When both are zero, the missing authentication type is
            // reported first.
            if (contextFlags == 0 || authTypes == 0) 
		JOptionPane.showMessageDialog(null, ((authTypes == 0) ? 
	               "Select the Authentication Type." : "Select the Context Attributes."), 
	    			      null, JOptionPane.ERROR_MESSAGE);
	    else {
		 // The mechanism name is passed untrimmed, unlike in OK and OIDSET, which trim it. Success
		 // opens message protection, including the text area inside its scroll pane, and locks the
		 // auth step.
		 if (tdgss.authContext(authTypes,contextFlags, (String)cmbOid.getSelectedItem())) {
		     enableChildren(encrPanel, true);
		     taMsgArea.setEnabled(true);
		     enableChildren(ctxtPanel, false);
		     enableChildren(athTypePanel, false);
		     enableChildren(authPanel, false);
		 }
		 else {

		 JOptionPane.showMessageDialog(null, "AUTHENTICATION FAILURE !!!", 
                    			            null, JOptionPane.ERROR_MESSAGE);
		     // Failure sends the user back to the server and mechanism steps. enableChildren
		     // reaches only authPanel's direct children, so the check boxes inside Auth Type and
		     // Context Attributes keep their enabled state. credPanel is not touched here.
		     enableChildren(authPanel, false);
                     enableChildren(portPanel, true);
		     enableChildren(mechPanel, true);
		     
		 }
            }
         }
	else if(aevt.getActionCommand().equals("TEST")) {
	    // Checks run in the order protection option, live socket, QOP, message, and only then does
	    // it encrypt or sign. The message is not trimmed, so text of only spaces is sent.
	    String msg = "";
            Object qop = cmbQopCombo.getSelectedItem();
	    if (!inteRDB.isSelected() && !encrRDB.isSelected()) 
	        JOptionPane.showMessageDialog(null, "Select the Message protection option ", 
	                                      null, JOptionPane.ERROR_MESSAGE);
	    else if (tdgss.socket==null) JOptionPane.showMessageDialog(null, 
				  "Socket connection is broken ", null, 
				  JOptionPane.ERROR_MESSAGE);
	    else {
		// Non-null here, because the first check already required one of group2's two buttons to
		// be selected.
		String sel = ((group2.getSelection()).getActionCommand());
		msg = taMsgArea.getText();
		// Every entry in cmbQopCombo is a non-empty string, so the QOP error only shows if the
		// combo box has no selection. qop would then be null, and toString() would throw before
		// the message is shown.
		if (qop.toString() == null ||
		    qop.toString().length() == 0) 
		    JOptionPane.showMessageDialog(null, "Select QOP", null,
						  JOptionPane.ERROR_MESSAGE);
		else if (msg == null || msg.length() == 0) 
		    JOptionPane.showMessageDialog(null, "Enter Message in the Text Area .", 
						  null, JOptionPane.ERROR_MESSAGE);
		else if (sel.equals("ENCRYPT")) {
    		    // The QOP shown in the combo box is passed on.
    		    if (!tdgss.encrypContext(qop.toString(), msg))
    		        JOptionPane.showMessageDialog(null, "ENCRYPTION FAILURE !!!", null,
		    				       JOptionPane.ERROR_MESSAGE);   	    
		}
		else if (sel.equals("SIGN")) {
		     // Receives the same QOP string and message as the encrypt path. A false result shows
		     // a dialog, and success shows nothing here.
		     if (!tdgss.signContext(qop.toString(),msg)) 
		         JOptionPane.showMessageDialog(null, "INTEGRITY FAILURE !!!", null, 
						       JOptionPane.ERROR_MESSAGE);
		}
            }
    	}
        else if(aevt.getActionCommand().equals("RAS")) {
    	    // Restores the label that the ldap/krb5 path of OK replaced, then unticks every auth
    	    // and context box.
    	    idRDB.setText("Creds\tfor\tUser Id");
    	    mutuCB.setSelected(false);
    	    deleCB.setSelected(false);
    	    anonCB.setSelected(false);
    	    confCB.setSelected(false);
    	    rpyDtctCB.setSelected(false);
    	    inteCB.setSelected(false);
    	    sqceCB.setSelected(false);
    	    // These setSelected(false) calls do not clear a selection inside a ButtonGroup. Only
    	    // clearing the group itself does that, so group1 is cleared too.
    	    credRDB.setSelected(false);
    	    idRDB.setSelected(false);
    	    expCredRDB.setSelected(false);
    	    group1.clearSelection();
            // Clearing the mechanism fires an event with the OIDSET command, which the -1 guard in
            // that branch ignores.
            cmbOid.setSelectedIndex(-1);
    	    // Only these three text fields are cleared. The host and port fields, the QOP choice
    	    // and the selected protection button keep their values.
    	    tfCredText.setText("");
    	    tfPrinText.setText("");
            taMsgArea.setText("");
    	    enableChildren(athTypePanel, false);
            enableChildren(credPanel, false);
    	    enableChildren(authPanel, false);
    	    enableChildren(ctxtPanel, false);
    	    enableChildren(encrPanel, false);
            taMsgArea.setEnabled(false);
    	    enableChildren(mechPanel, true);
    	    Principal = "";
            // resetServer runs only when a socket exists. The port panel is enabled at once
            // alongside the mechanism list, so both steps are open until OK is pressed.
            if (tdgss.socket != null) tdgss.resetServer();
            enableChildren(portPanel, true);
        }
    	else if(aevt.getActionCommand().equals("MISC")) {
	    // Uses the trimmed user-id field as the principal and falls back to "Default" when it is
	    // empty. It then runs the naming tests against the OID that gss maps from the selected
	    // mechanism. This overwrites the shared Principal, which every credential path sets again
	    // before use.
	    Principal = tfCredText.getText().trim();
	    if ("".equals(Principal) || Principal.length() < 1) Principal = "Default";
    	    System.out.println("Testing Naming functions.....");
	    new TestNames(tdgss.getMechanismOid((String)cmbOid.getSelectedItem()),
			  Principal).Test();
	    System.out.flush();
    	}
    	else if(aevt.getActionCommand().equals("TRACE")) {
    	    // Writes the Console's logFile flag directly, so it matches the box from the first
    	    // click on.
    	    if (cbTraceBox.isSelected()) {
    	        System.out.println("Logging to the file is enabled ");
    	        cons.logFile = true;                		    
    	     }
    	    else {
    	        System.out.println("Logging to the file is disabled ");
    		cons.logFile = false; 
    	    }
         }
	else if(aevt.getActionCommand().equals("OIDSET")) {
	    // Selection -1 comes from startup and from RAS and is ignored. When initOid accepts the
	    // trimmed name, an existing socket means the server step is already done, so the
	    // credential panel opens directly; otherwise the port panel opens. A false result from
	    // initOid leaves the panels as they are.
	    if (cmbOid.getSelectedIndex() != -1) {
	      if (tdgss.initOid(((String)cmbOid.getSelectedItem()).trim())) {
		if (tdgss.socket == null) enableChildren(portPanel, true);
		else enableChildren(credPanel, true);
	      }
	    }
	}

    }
    /**
     * Sets the enabled flag on the container's direct children only. A nested panel gets the flag
     * but its contents do not, which is why athTypePanel and ctxtPanel are passed separately. A
     * container with no children is left unchanged.
     */
    private void enableChildren(Container cont, boolean val) {
    	Component[] comp = cont.getComponents();
    	for (int loop = 0; loop < comp.length; loop++) {
    	    comp[loop].setEnabled(val);
        }
    }
}
