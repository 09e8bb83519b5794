/*
 * Builds a settings panel of up to three bordered groups of controls, laid out side by side. Each
 * control takes its starting state from the Configuration singleton, and actionPerformed writes
 * any change back to that same object and then repaints the canvas. The residential group appears
 * only when "addn" is in the table list, and the commercial group only when "comfeat" or
 * "comintext" is. The constructor sets each control's starting state before it registers this
 * panel as that control's listener.
 */
package tyler.ias.sketch;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.BevelBorder;

/* Panel of options for the sketch view.  Each check box or radio button
 * updates the Configuration and repaints the canvas.
 */
public class iSketchOptions extends JPanel implements ActionListener {

    private static final long serialVersionUID = 1L;
    /**
     * Used only to repaint after each change. The panel never reads drawing state from it; all
     * settings go through Configuration.
     */
    private Canvas canvas;
    
    /**
     * Residential floor filters. Each check box maps one to one onto a view flag in Configuration,
     * in both the constructor and actionPerformed.
     */
    JCheckBox viewLower = new JCheckBox("View Lower");
    JCheckBox viewFirst = new JCheckBox("View First");
    JCheckBox viewSecond = new JCheckBox("View Second");
    JCheckBox viewThird = new JCheckBox("View Third");
    JCheckBox viewMainBldg = new JCheckBox("View Main Building");
    
    /**
     * The "Labels" box reads and writes the show-codes flag, and "Colors" reads and writes the
     * fill-area flag, so the captions differ from the Configuration names.
     */
    JCheckBox showLabels = new JCheckBox("Labels");
    JCheckBox showAreaLabels = new JCheckBox("Area Labels");
    JCheckBox showDimensions = new JCheckBox("Dimensions");
    JCheckBox showColors = new JCheckBox("Colors");
    
    /**
     * Each radio button stands for one Canvas label-type constant and stores that fixed value when
     * clicked, rather than passing on a selected state.
     */
    JRadioButton sectionDescriptionButton = new JRadioButton("Section Description");
    JRadioButton sectionLine = new JRadioButton("Section Line");
    JRadioButton sectionCode = new JRadioButton("Section Code");
    JRadioButton sectionDetail = new JRadioButton("Section Detail");
    
    public iSketchOptions(Canvas c) {
        
    	this.canvas = c;
    	
    	// With a nonzero row count, GridLayout works out the columns from how many groups are
    	// added. If only the Views group and one other are shown, those two split the row in half.
    	setLayout(new GridLayout(1,3));
        setSize(200, 500);
        
        // When "addn" is absent, these five check boxes are still created but are never added to
        // the panel or given a listener, so they cannot fire events.
        if(Configuration.getInstance().isTableInList("addn")){
            viewLower.setSelected(Configuration.getInstance().getViewLower());
            viewFirst.setSelected(Configuration.getInstance().getViewFirst());
            viewSecond.setSelected(Configuration.getInstance().getViewSecond());
            viewThird.setSelected(Configuration.getInstance().getViewThird());
            viewMainBldg.setSelected(Configuration.getInstance().getViewMainBldg());
            
            viewLower.addActionListener(this);
            viewFirst.addActionListener(this);
            viewSecond.addActionListener(this);
            viewThird.addActionListener(this);
            viewMainBldg.addActionListener(this);
            
            JPanel panel1 = new JPanel();
            // Six rows: the title plus five floor filters.
            panel1.setLayout(new GridLayout(6,1));
            
            JLabel panel1Title = new JLabel("<html><u>Residential Filters</u></html>", JLabel.CENTER);
            
            panel1.add(panel1Title);
            panel1.add(viewLower);
            panel1.add(viewFirst);
            panel1.add(viewSecond);
            panel1.add(viewThird);
            panel1.add(viewMainBldg);
            
            panel1.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
            add(panel1);
        }
                
        showLabels.setSelected(Configuration.getInstance().getShowCodes());
        showAreaLabels.setSelected(Configuration.getInstance().getShowAreaLabels());
        showDimensions.setSelected(Configuration.getInstance().getShowDimension());
        showColors.setSelected(Configuration.getInstance().getFillArea());
        
        showLabels.addActionListener(this);
        showAreaLabels.addActionListener(this);
        showDimensions.addActionListener(this);
        showColors.addActionListener(this);
        
        JPanel panel2 = new JPanel();
        // Five rows: the title plus four view toggles.
        panel2.setLayout(new GridLayout(5,1));
        
        JLabel panel2Title = new JLabel("<html><u>Views</u></html>", JLabel.CENTER);
        
        panel2.add(panel2Title);
        panel2.add(showLabels);
        panel2.add(showAreaLabels);
        panel2.add(showDimensions);
        panel2.add(showColors);
        
        panel2.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
        add(panel2);
        
        // Either commercial table is enough to show the label-type choices.
        if(Configuration.getInstance().isTableInList("comfeat") || Configuration.getInstance().isTableInList("comintext")){
        	
        	// If the stored label type matches none of the four constants, no button starts
        	// selected. The group stays empty until the user picks one.
        	if(Configuration.getInstance().getComLabelType() == Canvas.LABEL_DESCRIPTION)
               	sectionDescriptionButton.setSelected(true);
               else if(Configuration.getInstance().getComLabelType() == Canvas.LABEL_LINE)
               	sectionLine.setSelected(true);
               else if(Configuration.getInstance().getComLabelType() == Canvas.LABEL_CODE)
               	sectionCode.setSelected(true);
               else if(Configuration.getInstance().getComLabelType() == Canvas.LABEL_DETAIL)
               	sectionDetail.setSelected(true);
                 
           // The ButtonGroup makes the four buttons mutually exclusive, so selecting one clears
           // the other three in the panel.
           ButtonGroup sectionGroup = new ButtonGroup();
           
           sectionGroup.add(sectionDescriptionButton);
           sectionGroup.add(sectionLine);
           sectionGroup.add(sectionCode);
           sectionGroup.add(sectionDetail);
           
           sectionDescriptionButton.addActionListener(this);
           sectionLine.addActionListener(this);
           sectionCode.addActionListener(this);
           sectionDetail.addActionListener(this);
       
            JPanel panel3 = new JPanel();
            panel3.setLayout(new GridLayout(5,1));
            
            JLabel panel3Title = new JLabel("<html><u>Commercial Labels</u></html>", JLabel.CENTER);
            
            panel3.add(panel3Title);
            panel3.add(sectionDescriptionButton);
            panel3.add(sectionLine);
            panel3.add(sectionCode);
            panel3.add(sectionDetail);
            
            panel3.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
            add(panel3);
        }
    }
    
    @Override
    public void actionPerformed(ActionEvent e) {
        // Matches the event source by identity against each control. Check boxes pass on their new
        // isSelected state, while radio buttons store a fixed constant.
        if(e.getSource() == viewLower){
            Configuration.getInstance().setViewLower(viewLower.isSelected());
        } else if(e.getSource() == viewFirst){
            Configuration.getInstance().setViewFirst(viewFirst.isSelected());
        } else if(e.getSource() == viewSecond){
            Configuration.getInstance().setViewSecond(viewSecond.isSelected());
        } else if(e.getSource() == viewThird){
            Configuration.getInstance().setViewThird(viewThird.isSelected());
        } else if(e.getSource() == viewMainBldg){
            Configuration.getInstance().setViewMainBldg(viewMainBldg.isSelected());
        }
        
        else if(e.getSource() == showLabels){
            Configuration.getInstance().setShowCodes(showLabels.isSelected());
        } else if(e.getSource() == showAreaLabels){
            Configuration.getInstance().setShowAreaLabels(showAreaLabels.isSelected());
        } else if(e.getSource() == showDimensions){
            Configuration.getInstance().setShowDimension(showDimensions.isSelected());
        } else if(e.getSource() == showColors){
            Configuration.getInstance().setFillArea(showColors.isSelected());
        }
        
        else if(e.getSource() == sectionDescriptionButton){
            Configuration.getInstance().setComLabelType(Canvas.LABEL_DESCRIPTION);
        } else if(e.getSource() == sectionLine){
            Configuration.getInstance().setComLabelType(Canvas.LABEL_LINE);
        } else if(e.getSource() == sectionCode){
            Configuration.getInstance().setComLabelType(Canvas.LABEL_CODE);
        } else if(e.getSource() == sectionDetail){
            Configuration.getInstance().setComLabelType(Canvas.LABEL_DETAIL);
        }
        // Runs after whichever branch matched, so the canvas redraws with the updated
        // Configuration.
        canvas.repaint();
    }
}
