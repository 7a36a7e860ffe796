/*
 * Runs a parsed script on its own thread and writes its progress into the parent ScriptFrame's
 * output area. The constructor reads and parses the script file into an array of named statement
 * blocks. run() then walks those blocks in order, executing each statement by its keyword code and
 * jumping between blocks for goto and if. A variable pool holds "errlvl" at index 0 plus data set
 * variables that let binds to keys returned by SVFileReader. Scivis commands look those keys up
 * and send numeric directives to the frame manager, chosen by the frame's rank, and each early
 * exit from run() calls ending().
 */
import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.FileReader;
import java.util.Vector;

import sv.kernel.GFrame;
import sv.script.Argument;
import sv.script.SVParser;
import sv.script.Statement;
import sv.script.StatementBlock;

public class ScriptHandler extends Thread {
    /**
     * Passed to SVFileReader when let loads a data set; frame lookups go through the static
     * svserver.fmanager instead.
     */
    svserver svServer;
    ScriptFrame parent;
    /**
     * Number of parsed blocks, which bounds the outer loop and the block-name searches of goto and
     * if.
     */
    int blockSize;
    int stmtSize;
    /**
     * Index of the next block to run: run() advances it before executing a block's statements, and
     * goto or a true if overwrites it with the target index.
     */
    int currBlockPos;
    int currStmtsPos;
    StatementBlock[] blocks;
    Statement[] stmts;
    /**
     * Holds Argument objects looked up by variable name; index 0 is errlvl, which setErrorLvl
     * writes through firstElement.
     */
    Vector varpool;
    private boolean verbose=true;
    /**
     * Set by ending(); setCommand returns void, so run() learns of its failures only through this
     * flag.
     */
    private boolean ended=false;

    public ScriptHandler(svserver svServer, ScriptFrame parent, String script_filename){
	this.svServer = svServer;
	this.parent = parent;
	varpool = new Vector();

	// create an variable "errlvl" and default value -1
	Argument errlvl = new Argument(2, "errlvl");
	errlvl.setIntVal(-1);
	varpool.addElement(errlvl);

	try {
	    BufferedReader reader = new BufferedReader(new FileReader(script_filename));
	    parent.append("\n\nParsing: "+script_filename);
	    SVParser sc = new SVParser(reader);
	    // If reading or parsing throws, blocks stays null and blockSize stays 0, so run() reports
	    // the failure and exits.
	    Vector blocks = sc.getBlocks();
	    this.blocks = new StatementBlock[blocks.size()];
	    blockSize = blocks.size();
 	    // copyInto needs an array at least as large as the vector, which the allocation just above
 	    // guarantees.
 	    blocks.copyInto(this.blocks);

	    parent.append("  ... done");
	}
	catch(Exception e){
	    e.printStackTrace();
	}
	return;
    }


    public void setVerboseOn(boolean flag){
	verbose = flag;
    }

    public boolean getVerboseOn(){
	return(verbose);
    }

    public void run() {
	// Thread.suspend parks the thread right after it starts, so the script body runs only once
	// another thread resumes it.
	suspend(); // This holds the button reaction ...
	parent.append("\nScript starts:");
	if(blocks==null) {
	    parent.append("\nScript could not be read or parsed.");
	    ending();
	    return;
	}
	// Each pass loads the block at currBlockPos and runs its statements until the block ends, a
	// jump breaks out, or the script exits.
	do {
	    if(verbose)
		parent.append("\n> "+blocks[currBlockPos].getBlockName()+":");
	    Vector vec = blocks[currBlockPos].getStatementVector();
	    stmtSize = vec.size();
	    stmts = new Statement[vec.size()];
	    vec.copyInto(stmts);
	    // Advanced before the statements run so that, without a jump, the following block runs
	    // next; a jump replaces this value.
	    currBlockPos++;
	    currStmtsPos=0;

	    do {
		Statement stmt = stmts[currStmtsPos];
		int keyword = stmt.getKeyword();
		Argument[] args = stmt.getArgs();

		if(verbose)
		    parent.append("\n> "+stmts[currStmtsPos].getInputString());

		if(keyword==6) { // end
		    ending();
		    return;
		}
		else if(keyword==1){ // sleep
		    // A type 0 argument carries a millisecond count for Thread.sleep; any other type
		    // pauses the script until the Continue button resumes the thread.
		    if(args[0].getType() == 0) {
			try {
			    Thread.sleep(args[0].getIntVal());
			}
			catch(InterruptedException e) {
			    parent.append("InterruptedException occured.");
			    ending();
			    return;
			}
		    }
		    else {
			parent.append("\nInterruption. Click \"Continue\" button.");
			parent.contBtn.setEnabled(true);
			suspend();
		    }
		}
		else if(keyword==5) { // goto
		    // search block with name == gotoBlockName
		    boolean flag = false;
		    int gotoIndex = -1;
		    // Linear search by block name; the first match wins, so duplicate block names resolve
		    // to the earliest block.
		    for(int i=0; i<blockSize; i++) {
			if(blocks[i].getBlockName().equals(args[0].getStringVal())) {
			    flag = true;
			    gotoIndex = i;
			    break;
			}
		    }
		    if(flag){
			currBlockPos = gotoIndex;
			// The break leaves only the statement loop; the outer loop then reloads the block at
			// gotoIndex, which is below blockSize, so its condition still holds.
			break;
		    }
		    else {
			parent.append("\nRuntime error: Block mismatch.");
			ending();
			return;
		    }
		}
		else if(keyword==0) { // let
		    // create a new var with data set type
		    Argument var = new Argument(2, args[0].getVarName());
		    var.setStringVal(args[1].getStringVal());
		    // Older variables of the same name are dropped because every lookup stops at the first
		    // match, and the new variable is appended at the end.
		    for(int i=0; i<varpool.size(); i++) {
			if(((Argument)varpool.elementAt(i)).getVarName().equals(args[0].getVarName())) {
			    // duplicated var name. destroy old one.
			    varpool.removeElementAt(i);
			}
		    }

		    // check if the file can be opened and read
		    String fname = args[1].getStringVal();
		    DataInputStream dataInput;
		    try {
			// Opening the stream here only tests that the file can be read; the stream itself is
			// handed to SVFileReader.
			dataInput = new DataInputStream(new BufferedInputStream(new FileInputStream(fname)));
		    } catch (Exception openerr){
			parent.append("\nCan't find file "+fname+".");
			ending();
			return;
		    }

		    // start reading and create frames
		    long key = SVFileReader.readFromInput(svServer, dataInput, 1, fname);
		    if(key<0) {
			parent.append("\nReading error: "+fname);
			ending();
			return;
		    }
		    var.setLongVal(key);
		    varpool.addElement(var);
		    // errlvl starts at -1 in the constructor and becomes 0 after the first successful let.
		    setErrorLvl(0);
		}
		else if(keyword==4) { // if
		    // retrive the value from the varpool to calculate the condition of "IF-block"
		    boolean thenflag = false;
		    int varvalue = -1;
		    boolean flag = false;

		    // check if arg[2] is variable
		    if(args[2].getType()!=0) {
			parent.append("\nVariable comparison is NOT supported yet.");
			ending();
			return;
		    }
		    // search var with name == IF:ifCondtion
		    for(int i=0; i<varpool.size(); i++) {
			Argument var = (Argument)varpool.elementAt(i);
			if(var.getVarName().equals(args[0].getVarName())){
			    flag = true;
			    varvalue = var.getIntVal();
			    break;
			}
		    }
		    if(!flag) {
			parent.append("\nRuntime error: Variable mismatch.");
			ending();
			return;
		    }
		    // calcurate the logic
		    if(args[1].getType()==3) { // equal
			if(varvalue==args[2].getIntVal())
			    thenflag = true;
		    }
		    else if(args[1].getType()==4) { // not equal
			if(varvalue!=args[2].getIntVal())
			    thenflag = true;
		    }

		    // A false condition falls through to the next statement of the same block; a true one
		    // jumps like goto to the block named in args[3].
		    if(thenflag) {// TRUE
			int gotoIndex=-1;
			flag = false;
			for(int i=0; i<blockSize; i++) {
			    if(blocks[i].getBlockName().equals(args[3].getStringVal())) {
				// then block exists ..
				flag = true;
				gotoIndex = i;
				break;
			    }
			}
			if(flag){
			    currBlockPos = gotoIndex;
			    break;
			}
			else {
			    parent.append("\nRuntime error: Block mismatch.");
			    ending();
			    return;
			}
		    }
		}
		else if(keyword==2) { // scivis command
		    long frameID=-1;
		    boolean flag = false;
		    // Scivis commands take a data set variable in args[0], the command word in args[1],
		    // and command-specific values from args[2] onward.
		    if(args[0].getType()!=2) {
			parent.append("\nExpected data set variable.");
			ending();
			return;
		    }

		    for(int i=0; i<varpool.size(); i++) {
			Argument var = (Argument)varpool.elementAt(i);
			if(var.getVarName().equals(args[0].getVarName())){
			    flag = true;
			    frameID = var.getLongVal();
			    break;
			}
		    }
		    if(!flag) {
			parent.append("\nRuntime error: Variable mismatch.");
			ending();
			return;
		    }

		    int stat = -1;
		    String cmd = args[1].getStringVal();
		    // Directive codes 108, 110 and 111 go unchanged to the frame through doit; stop and
		    // set use helpers that also pass argument values.
		    if(cmd.equalsIgnoreCase("animate")) {
			stat = 108;
			doit(frameID, stat);
		    }
		    else if(cmd.equalsIgnoreCase("stop")) {
			stopCommand(frameID, args);
		    }
		    else if(cmd.equalsIgnoreCase("next")) {
			stat = 110;
			doit(frameID, stat);
		    }
		    else if(cmd.equalsIgnoreCase("previous")) {
			stat = 111;
			doit(frameID, stat);
		    }
		    else if(cmd.equalsIgnoreCase("set")) {
			setCommand(frameID, args);
			// setCommand may call ending() without returning a status, so checking ended keeps
			// run() from executing further statements after such a failure.
			if(ended) return;
		    }
		    else {
			parent.append("\nUnknown Scivis command:"+cmd);
			ending();
			return;
		    }
		}
		else if(keyword==3) { // echo
		    // now only write to "console"
		    if(args[0].getStringVal().equals("console"))
			parent.append("\n"+args[1].getStringVal()); 
		    else
			System.out.println("Not support yet ...");
		}
		else {
		    // This should never happen ...
		    parent.append("\nRuntime error: "+stmts[currStmtsPos].getInputString());
		    ending();
		    return;
		}
		currStmtsPos++;
	    }
	    while(currStmtsPos<stmtSize);
	}
	while(currBlockPos<blockSize);
	// Reached when the last block finishes without an end statement or a jump.
	ending();
    }


    /**
     * Maps the action word in args[2] to a numeric directive for the frame's rank and calls
     * action1d, action2d or action3d with a String array of parameters, always passing true last.
     * The frame is cast to GFPlane, GFrame2D or GFrame3D for ranks 1, 2 and 3. Failures call
     * ending() and return normally, leaving run() to check ended.
     */
    private void setCommand(long frameID, Argument args[]) {
	boolean isCommand = false;
	GFrame frame = (GFrame)svserver.fmanager.getGFrame(frameID);
	int rank = frame.getRank();
	String action = args[2].getStringVal();

	if(rank==1) {
	// Consider to merge cases for each rank's frames
	    if(action.equalsIgnoreCase("background_color")){
		// background_color needs three int RGB values in args[3] to args[5], sent as decimal
		// strings; 255, 0, 0 becomes {"255","0","0"}.
		if(args.length<6) {
		    parent.append("Missing RGB values.");
		    ending();
		    return;
		}
		String[] rgb = new String[3];
		try {
		    rgb[0] = String.valueOf(args[3].getIntVal());
		    rgb[1] = String.valueOf(args[4].getIntVal());
		    rgb[2] = String.valueOf(args[5].getIntVal());
		    svserver.fmanager.action1d(((GFPlane)frame), 115, rgb, true);
		    isCommand = true;
		}
		catch(Exception e){
		    parent.append("Missing RGB values.");
		    ending();
		    return;
		}
	    }
	    else if(action.equalsIgnoreCase("connect_point")){
		// Flag actions pass the string value of args[3] as the single parameter; an exception
		// while reading it or running the action ends the script.
		String flag[] = new String[1];
		try {
		    flag[0] = args[3].getStringVal();
		    svserver.fmanager.action1d(((GFPlane)frame), 1, flag, true);
			isCommand=true;
		}
		catch(Exception e){
		    parent.append("Missing flag.");
		    ending();
		    return;
		}
	    }
	    else if(action.equalsIgnoreCase("display_label")){
		String flag[] = new String[1];
		try {
		    flag[0] = args[3].getStringVal();
		    svserver.fmanager.action1d(((GFPlane)frame), 2, flag, true);
		    isCommand = true;
		}
		catch(Exception e){
		    parent.append("Missing flag.");
		    ending();
		    return;
		}
	    }
	    else if(action.equalsIgnoreCase("display_time")){
		String flag[] = new String[1];
		try {
		    flag[0] = args[3].getStringVal();
		    svserver.fmanager.action1d(((GFPlane)frame), 114, flag, true);
		    isCommand = true;
		}
		catch(Exception e){
		    parent.append("Missing flag.");
		    ending();
		    return;
		}
	    }
	    else if(action.equalsIgnoreCase("display_legend")){
		String flag[] = new String[1];
		try {
		    flag[0] = args[3].getStringVal();
		    svserver.fmanager.action1d(((GFPlane)frame), 14, flag, true);
		    isCommand = true;
		}
		catch(Exception e){
		    parent.append("Missing flag.");
		    ending();
		    return;
		}
	    }
	    else if(action.equalsIgnoreCase("display_tickmark")){
		String flag[] = new String[1];
		try {
		    flag[0] = args[3].getStringVal();
		    svserver.fmanager.action1d(((GFPlane)frame), 3, flag, true);
		    isCommand = true;
		}
		catch(Exception e){
		    parent.append("Missing flag.");
		    ending();
		    return;
		}
	    }
	}
	else if(rank==2){
	    if(action.equalsIgnoreCase("background_color")){
		if(args.length<6) {
		    parent.append("Missing RGB values.");
		    ending();
		    return;
		}
		String[] rgb = new String[3];
		try {
		    rgb[0] = String.valueOf(args[3].getIntVal());
		    rgb[1] = String.valueOf(args[4].getIntVal());
		    rgb[2] = String.valueOf(args[5].getIntVal());
		    svserver.fmanager.action2d(((GFrame2D)frame), 115, rgb, true);
		    isCommand = true;
		}
		catch(Exception e){
		    parent.append("Missing RGB values.");
		    ending();
		    return;
		}
	    }
	    else if(action.equalsIgnoreCase("bounding_box")){
		String flag[] = new String[1];
		try {
		    flag[0] = args[3].getStringVal();
		    svserver.fmanager.action2d(((GFrame2D)frame), 1, flag, true);
		    isCommand = true;
		}
		catch(Exception e){
		    parent.append("Missing flag.");
		    ending();
		    return;
		}
	    }
	    else if(action.equalsIgnoreCase("xy_mesh")){
		String flag[] = new String[1];
		try {
		    flag[0] = args[3].getStringVal();
		    svserver.fmanager.action2d(((GFrame2D)frame), 2, flag, true);
		    isCommand = true;
		}
		catch(Exception e){
		    parent.append("Missing flag.");
		    ending();
		    return;
		}
	    }
	    else if(action.equalsIgnoreCase("face_grid")){
		String flag[] = new String[1];
		try {
		    flag[0] = args[3].getStringVal();
		    svserver.fmanager.action2d(((GFrame2D)frame), 3, flag, true);
		    isCommand = true;
		}
		catch(Exception e){
		    parent.append("Missing flag.");
		    ending();
		    return;
		}
	    }
	    else if(action.equalsIgnoreCase("xy_tick")){
		String flag[] = new String[1];
		try {
		    flag[0] = args[3].getStringVal();
		    svserver.fmanager.action2d(((GFrame2D)frame), 5, flag, true);
		    isCommand = true;
		}
		catch(Exception e){
		    parent.append("Missing flag.");
		    ending();
		    return;
		}
	    }
	    else if(action.equalsIgnoreCase("z_tick")){
		String flag[] = new String[1];
		try {
		    flag[0] = args[3].getStringVal();
		    svserver.fmanager.action2d(((GFrame2D)frame), 6, flag, true);
		    isCommand = true;
		}
		catch(Exception e){
		    parent.append("Missing flag.");
		    ending();
		    return;
		}
	    }
	    else if(action.equalsIgnoreCase("display_time")){
		String flag[] = new String[1];
		try {
		    flag[0] = args[3].getStringVal();
		    svserver.fmanager.action2d(((GFrame2D)frame), 114, flag, true);
		    isCommand = true;
		}
		catch(Exception e){
		    parent.append("Missing flag.");
		    ending();
		    return;
		}
	    }
	    else if(action.equalsIgnoreCase("wireframe_plot")){
		// These 2D plot style actions take no parameters, so null is passed.
		try {
		    svserver.fmanager.action2d(((GFrame2D)frame), 7, null, true);
		    isCommand = true;
		}
		catch(Exception e){
		    ending();
		    return;
		}
	    }
	    else if(action.equalsIgnoreCase("color_wireframe_plot")){
		try {
		    svserver.fmanager.action2d(((GFrame2D)frame), 20, null, true);
		    isCommand = true;
		}
		catch(Exception e){
		    ending();
		    return;
		}
	    }
	    else if(action.equalsIgnoreCase("hidden_surface_removal_plot")){
		try {
		    svserver.fmanager.action2d(((GFrame2D)frame), 8, null, true);
		    isCommand = true;
		}
		catch(Exception e){
		    ending();
		    return;
		}
	    }
	    else if(action.equalsIgnoreCase("color_mapped_plot")){
		try {
		    svserver.fmanager.action2d(((GFrame2D)frame), 9, null, true);
		    isCommand = true;
		}
		catch(Exception e){
		    ending();
		    return;
		}
	    }
	    else if(action.equalsIgnoreCase("point_plot")){
		try {
		    svserver.fmanager.action2d(((GFrame2D)frame), 11, null, true);
		    isCommand = true;
		}
		catch(Exception e){
		    ending();
		    return;
		}
	    }
	}
	else if(rank==3){
	    if(action.equalsIgnoreCase("bounding_box")){
		String flag[] = new String[1];
		try {
		    flag[0] = args[3].getStringVal();
		    svserver.fmanager.action3d(((GFrame3D)frame), 6, flag, true);
		    isCommand = true;
		}
		catch(Exception e){
		    parent.append("Missing flag.");
		    ending();
		    return;
		}
	    }
	    else if(action.equalsIgnoreCase("wireframe_plot")){
		String flag[] = new String[1];
		try {
		    // 3D plot style actions pass the string "true" rather than a script argument.
		    flag[0] = String.valueOf(true);
		    svserver.fmanager.action3d(((GFrame3D)frame), 1, flag, true);
		    isCommand = true;
		}
		catch(Exception e){
		    parent.append("Missing flag.");
		    ending();
		    return;
		}
	    }
	    else if(action.equalsIgnoreCase("fill_plot")){
		String flag[] = new String[1];
		try {
		    flag[0] = String.valueOf(true);
		    svserver.fmanager.action3d(((GFrame3D)frame), 2, flag, true);
		    isCommand = true;
		}
		catch(Exception e){
		    parent.append("Missing flag.");
		    ending();
		    return;
		}
	    }
	    else if(action.equalsIgnoreCase("shading_plot")){
		String flag[] = new String[1];
		try {
		    flag[0] = String.valueOf(true);
		    svserver.fmanager.action3d(((GFrame3D)frame), 3, flag, true);
		    isCommand = true;
		}
		catch(Exception e){
		    parent.append("Missing flag.");
		    ending();
		    return;
		}
	    }
	}
	// Reached for actions that match nothing for the frame's rank and for ranks other than 1, 2 or
	// 3.
	if(!isCommand){
	    parent.append("\nUnknown command: "+action);
	    ending();
	    return;
	}
    }


    /**
     * Sends directive 109 to the frame with the int value of args[2] as a one-element decimal
     * string; ranks other than 1 to 3 do nothing.
     */
    private void stopCommand(long frameID, Argument args[]) {
	GFrame frame = (GFrame)svserver.fmanager.getGFrame(frameID);
	int rank = frame.getRank();
	String flag[] = new String[1];
	flag[0] = String.valueOf(args[2].getIntVal());
	if(rank==1) {
	    svserver.fmanager.action1d(((GFPlane)frame), 109, flag, true);
	}
	else if(rank==2){
	    svserver.fmanager.action2d(((GFrame2D)frame), 109, flag, true);
	}
	else if(rank==3){
	    svserver.fmanager.action3d(((GFrame3D)frame), 109, flag, true);
	}
    }


    /**
     * Sends a parameterless directive to the frame through the call for its rank; ranks other than
     * 1 to 3 are ignored.
     */
    private void doit(long frameID, int directive) {
	GFrame frame = (GFrame)svserver.fmanager.getGFrame(frameID);
	int rank = frame.getRank();
	if(rank==1) {
	    svserver.fmanager.action1d(((GFPlane)frame), directive, null, true);
	}
	else if(rank==2){
	    svserver.fmanager.action2d(((GFrame2D)frame), directive, null, true);
	}
	else if(rank==3){
	    svserver.fmanager.action3d(((GFrame3D)frame), directive, null, true);
	}
    }


    /**
     * Does not stop the thread itself: callers in run() return right after calling it, and run()
     * checks ended after setCommand.
     */
    private void ending() {
	ended = true;
	parent.runBtn.setEnabled(false);
	parent.append("\nScript exits.");
    }

    /**
     * Writes n into the int value of the pool's first element, which the constructor fills with
     * errlvl.
     */
    private void setErrorLvl(int n) {
	((Argument)varpool.firstElement()).setIntVal(n);
    }

}
