/*
 * Shows a read-only, centered Swing window and routes System.out, and System.err when catchErrors
 * is set, into its text area. Each print goes through the inner FilteredStream, which appends the
 * text to the area, trims old text and, when logFile is true, also appends it to the named file.
 * The constructor sizes the frame before displayLog centers it, and redirects the streams only at
 * its end, once the window is built and visible.
 */
import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.io.ByteArrayOutputStream;
import java.io.FileWriter;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;

import javax.swing.JFrame;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

public class Console extends JFrame {

     JTextArea aTextArea = new JTextArea();
     /**
      * The inner ByteArrayOutputStream gets nothing from the two overridden writes, since neither
      * calls the superclass.
      */
     PrintStream aPrintStream =
          new PrintStream( new FilteredStream (new ByteArrayOutputStream()));
     private boolean catchErrors;
	/**
	 * Read on every write, so changing it later turns file logging on or off for the output that
	 * follows.
	 */
	public boolean logFile;
	private String fileName;        
	private int width;
	private int height;
       private JScrollPane jsp;
        

	public Console(boolean catchErrors, boolean logFile, String fileName, int width, int height) {
		super("Logger Window");
		this.catchErrors=catchErrors;
        this.logFile = logFile;
        this.fileName = fileName;
        this.width = width;
        this.height = height;

        	Container cp = getContentPane();

          setTitle("Logger Window");
          // Must precede displayLog, which centers the frame using its current bounds.
          setSize(width,height);
          aTextArea.setEditable(false);

          cp.setLayout(new BorderLayout());

          jsp = new JScrollPane( aTextArea);
          cp.add("Center", jsp);

          displayLog();

          // Scroll the view back to the top
          SwingUtilities.invokeLater(new Scroller( jsp.getVerticalScrollBar() ));

     System.setOut(aPrintStream);
     if (catchErrors) System.setErr(aPrintStream);

     // Closing this window ends the whole JVM, not just the logger.
     setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
	
	}
        
       private class Scroller implements Runnable
           {

               private JScrollBar m_oScrollbar;

               public Scroller( JScrollBar oScrollbar )
               {
                   m_oScrollbar = oScrollbar;
               }

               public void run()
               {
                   m_oScrollbar.getModel().setValue( 0 );
               }

           }       

     class FilteredStream extends FilterOutputStream {
          public FilteredStream(OutputStream aStream) {
               super(aStream);
          }
          @Override
          public void write(byte b[]) throws IOException {
               // Decodes with the platform default charset; unlike the three-argument form, this
               // one never writes to the log file.
               String aString = new String(b);
               aTextArea.append(aString);
               trimText();
          }
          @Override
          public void write(byte b[], int off, int len) throws IOException {
               String aString = new String(b , off , len);
               aTextArea.append(aString);
               trimText();
               if (logFile) {              
                    // The file is opened in append mode and closed on each write, so fileName must
                    // be non-null whenever logFile is true.
                    FileWriter fstream = new FileWriter(fileName, true);
                    fstream.write(aString);
                    fstream.close();
               }               
          }
          /** Keeps the text area near its last 10000 characters, cutting at least 500 at a time. */
          private void trimText() {
               int maxChars=10000;
               int minTrim=500;
               // Example: 10,600 characters gives overage 600, so the first 600 go and 10,000
               // remain; at 10,300 nothing is cut, so the area can hold up to 10,499.
               int overage=aTextArea.getText().length()-maxChars;
               if (overage>=minTrim) aTextArea.replaceRange("", 0, overage);
          }
     }
     
     private void displayLog() {
          Dimension screenDim = getToolkit().getScreenSize();
          Rectangle aRect = getBounds();
          // Example: on a 1920x1080 screen a 600x400 frame is placed at (660, 340).
          setLocation ((screenDim.width - aRect.width)/2,
                  (screenDim.height-aRect.height)/2);
          setVisible(true);  
          requestFocus();
     }
}
