/*
 * Rebuilds visualisation data sets from a length-prefixed binary stream and hands them to the
 * server, or copies such data, or a plain-text point file, onto an output stream. readFromInput
 * reads a leading int code and picks a reader. Each reader parses title, config and whiteboard
 * blocks, then builds data sets from time steps parsed by SerialMgr. It registers the first set
 * with svserver.fmanager to get a handle and frame, then starts a CollSender on that frame. The
 * sendFromInput overloads route the same codes to writers that re-emit the data. The static
 * this_filename carries a file name from one overload into read_3d.
 */
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.util.StringTokenizer;
import java.util.Vector;

import sv.kernel.DSPlane;
import sv.kernel.DataSet1D;
import sv.kernel.DataSet2D;
import sv.kernel.DataSet3D;
import sv.kernel.DataSetBar;
import sv.kernel.DataSetCon;
import sv.kernel.DataSetTree;
import sv.kernel.DataSetVec;
import sv.kernel.SerialMgr;
import sv.kernel.TimeData1D;
import sv.kernel.TimeData2D;
import sv.kernel.TimeData3D;
import sv.kernel.TimeDataBar;
import sv.kernel.TimeDataCon;
import sv.kernel.TimeDataTree;
import sv.kernel.TimeDataVec;

/**
 * All members are static, so the class is used without creating instances, and every caller shares
 * the one this_filename value.
 */
public class SVFileReader {
    /**
     * Set only by the four-argument readFromInput and never cleared, so a later three-argument
     * call still sees the name from the previous call; only read_3d reads it.
     */
    static String this_filename;
    public SVFileReader() {
    }
    /**
     * Loops because a single read may return fewer bytes than asked, and collects 8 KB chunks so a
     * huge declared length does not allocate its full size at once. Example: len 20000 gives reads
     * of 8192, 8192 and 3616 bytes, or smaller pieces if the stream delivers less. Zero gives an
     * empty array, a negative length throws IOException, and an early end of stream throws
     * EOFException; the callers catch both.
     */
    private static byte[] readBytes(DataInputStream dis,int len) throws IOException {
        if (len<0) throw new IOException("Invalid length: "+len);
        ByteArrayOutputStream bos=new ByteArrayOutputStream(Math.min(len,8192));
        byte buf[]=new byte[8192];
        int remaining=len;
        while (remaining>0) {
            int n=dis.read(buf,0,Math.min(buf.length,remaining));
            if (n<0) throw new EOFException();
            bos.write(buf,0,n);
            remaining-=n;
        }
        return bos.toByteArray();
    }
    /**
     * Stores fn for read_3d before delegating, so the name must be set before the stream is
     * decoded.
     */
    public static long readFromInput(svserver server,DataInputStream dis,int show_mode,String fn) {
        this_filename=fn;
        return readFromInput(server,dis,show_mode);
    }
    /**
     * The first int selects the layout: 1, 2 and 3 for the dimensional readers, 101 to 104 for the
     * contour, vector, bar and tree readers. Returns the frame handle from the chosen reader, or
     * -1 if the code cannot be read or is unknown.
     */
    public static long readFromInput(svserver server,DataInputStream dis,int show_mode) {
        int dim=-1;
        try {
            dim=dis.readInt();
        } catch (Exception ex) {
            System.out.println("Unknown dimension ...");
            return -1;
        }

        switch(dim) {
            case 1:
                return read_1d(server,dis,show_mode);
            case 2:
                return read_2d(server,dis,show_mode);
            case 3:
                return read_3d(server,dis,show_mode);
            case 101:
                return read_con(server,dis,show_mode);
            case 102:
                return read_vec(server,dis,show_mode);
            case 103:
                return read_bar(server,dis,show_mode);
            case 104:
                return read_tree(server,dis,show_mode);
            default:
                System.out.println("File format error ...");
                return -1;
        }
    }

    /**
     * Uses the same leading code as readFromInput but returns nothing; codes 103 and 104 fall to
     * the default branch here, and errors are only printed.
     */
    public static void sendFromInput(DataInputStream dis,DataOutputStream dos) {
        int dim=-1;
        try {
            dim=dis.readInt();
        } catch (Exception ex) {
            System.out.println("Unknown dimension ...");
            return;
        }
        switch(dim) {
            case 1:
                send_1d(dis,dos);
                break;
            case 2:
                send_2d(dis,dos);
                break;
            case 3:
                send_3d(dis,dos);
                break;
            case 101:
                send_con(dis,dos);
                break;
            case 102:
                send_vec(dis,dos);
                break;
            default:
                System.out.println("File format error ...");
                break;
        }
    }

    /**
     * Text variant: the first line must hold the code as a decimal integer. A missing line or a
     * non-numeric one makes Integer.valueOf throw, so the method prints a message and writes
     * nothing.
     */
    public static void sendFromInput(String filename,BufferedReader file,DataOutputStream os) {
        int dim=-1;
        try {
            dim=Integer.valueOf(file.readLine());
        } catch (Exception ex) {
            System.out.println("Unknown dimension ...");
            return;
        }
        switch(dim) {
            case 1:
                sendAscii_1d(filename,file,os);
                break;
            case 2:
                sendAscii_2d(filename,file,os);
                break;
            case 3:
                sendAscii_3d(filename,file,os);
                break;
            case 101:
                sendAscii_con(filename,file,os);
                break;
            case 102:
                sendAscii_vec(filename,file,os);
                break;
            default:
                System.out.println("File format error ...");
                break;
        }
    }

    /**
     * Expects, after the code, an int-prefixed title, an int-prefixed config (length 0 or less
     * means none), an int-prefixed whiteboard, then the data-set count. Each set is an
     * int-prefixed title, a time-step count, then that many steps in SerialMgr's 1-D format.
     * Returns the registered handle, or -1 on any exception, even if a frame was already
     * registered before the failure.
     */
    public static long read_1d(svserver server,DataInputStream dis,int show_mode) {
        
        CPlane confdef=null;
        CPlane c1d=null;
        String whiteboard=null;
        GFPlane gframe=null;
        
        long vhandle=-1;
        
        int i,j;
        
        try {
            int len=dis.readInt();
            byte d[]=readBytes(dis,len);
            // new String uses the platform default charset; the title is read so that the stream
            // moves on to the config block.
            String title=new String(d);
            
            len=dis.readInt();
            if (len>0) {
                d=readBytes(dis,len);
                confdef=new CPlane(new String(d));
            }
            // With show_mode 1, or no config in the file, the server's current labels are kept.
            // Otherwise the x and y labels from the file's config are copied into the server's
            // shared config1d object, so the change outlives this call.
            if (show_mode==1 || confdef==null) c1d=server.configHandler.config1d;
            else {
                c1d=server.configHandler.config1d;
                c1d.xLabel=confdef.xLabel;
                c1d.yLabel=confdef.yLabel;
            }
            
            len=dis.readInt();
            if (len>0) {
                d=readBytes(dis,len);
                whiteboard=new String(d);
            }
            // Each data set is read in file order, since the stream has no offsets to skip by.
            int ndset=dis.readInt();
            
            for (i=0;i<ndset;i++) {
                DSPlane sdata=null;
                int slen=dis.readInt();
                d=readBytes(dis,slen);
                String stitle=new String(d);
                int ntdata=dis.readInt();
                for (j=0;j<ntdata;j++) {
                    TimeData1D tmpdata=SerialMgr.parse1dStream(dis);
                    // The first time step creates the data set and later steps are appended to it,
                    // so a set's steps keep their order from the file.
                    if (j==0) sdata=new DataSet1D(stitle,tmpdata);
                    else sdata.addTimeData(tmpdata);
                }
                // Only the first set is registered, with -1 and the chosen config; the handle
                // returned is then used to look up its frame, which must be a GFPlane or the cast
                // throws and the method returns -1. Later sets are added to that same frame.
                if (i==0) {
                    vhandle=svserver.fmanager.register(sdata,-1,c1d);
                    gframe=(GFPlane)(svserver.fmanager.getGFrame(vhandle));
                } else gframe.addDataSet(sdata);
            }//for i<ndset;
            // With a data-set count of 0 gframe is still null here, so this call throws and the
            // method returns -1. A null whiteboard is passed through when the file had none.
            gframe.createWhiteboard(whiteboard);
            (new CollSender(svserver.cmanager,gframe)).start();//start the collaboration program.
            // Closes the caller's stream after a complete read, so the caller must not read from
            // it again.
            dis.close();
        } catch (Exception ex) {
            System.out.println("Can't read the 1d data from a file ...");
            vhandle=-1;
        }
        return vhandle;
    }
    
    /**
     * Same block layout as read_1d, but sets are built from SerialMgr's 2-D steps into DataSet2D
     * and the frame is a GFrame2D.
     */
    public static long read_2d(svserver server,DataInputStream dis,int show_mode) {
        
        Config2D confdef=null;
        Config2D c2d;
        String title;
        GFrame2D gframe=null;
        
        long vhandle=-1;
        
        int i,j;
        
        try {
            int len=dis.readInt();
            byte d[]=readBytes(dis,len);
            title=new String(d);
            
            len=dis.readInt();
            if (len>0) {
                d=readBytes(dis,len);
                confdef=new Config2D(new String(d));
            }
            // Same label rule as the 1-D reader, with the z label copied as well.
            if (show_mode==1 || confdef==null) c2d=server.configHandler.config2d;
            else {
                c2d=server.configHandler.config2d;
                c2d.xLabel=confdef.xLabel;
                c2d.yLabel=confdef.yLabel;
                c2d.zLabel=confdef.zLabel;
            }
            
            len=dis.readInt();
            // The third block is read only to move past it; no whiteboard is created for 2-D
            // frames.
            if (len>0) d=readBytes(dis,len);
            
            int ndset=dis.readInt();
            
            for (i=0;i<ndset;i++) {
                DataSet2D sdata=null;
                int slen=dis.readInt();
                d=readBytes(dis,slen);
                String stitle=new String(d);
                int ntdata=dis.readInt();
                for (j=0;j<ntdata;j++) {
                    TimeData2D tmpdata=SerialMgr.parse2dStream(dis);
                    if (j==0) sdata=new DataSet2D(stitle,tmpdata);
                    else sdata.addTimeData(tmpdata);
                }
                if (i==0) {
                    vhandle=svserver.fmanager.register(sdata,-1,c2d);
                    gframe=(GFrame2D)(svserver.fmanager.getGFrame(vhandle));
                } else gframe.addDataSet(sdata);
            }//for i<ndset;
            (new CollSender(svserver.cmanager,gframe)).start();//start the collaboration program.
            dis.close();
        } catch (Exception ex) {
            System.out.println("Can't read the 2d data from a file ...");
            vhandle=-1;
        }
        return vhandle;
    }
    
    /**
     * After the config block this layout has two ints: the first is read and not used, the second
     * is ntype, which chooses the data-set constructor. Only the first data set is registered;
     * later sets are still parsed so the stream stays aligned, but they are not added to the
     * frame. On failure the stack trace is printed and -1 is returned.
     */
    public static long read_3d(svserver server,DataInputStream dis,int show_mode) {
        
        Config3D confdef=null;
        Config3D c3d;
        String title;
        GFrame3D gframe=null;
        
        long vhandle=-1;
        
        int i,j;
        
        try {
            int len=dis.readInt();
            byte d[]=readBytes(dis,len);
            title=new String(d);
            
            len=dis.readInt();
            if (len>0) {
                d=readBytes(dis,len);
                confdef=new Config3D(new String(d));
            }
            // Either show_mode value yields the shared config3d unchanged.
            if (show_mode==1) c3d=server.configHandler.config3d;
            else c3d=server.configHandler.config3d;
            
            len=dis.readInt();
            
            int ntype=dis.readInt();
            
            
            int ndset=dis.readInt();
            
            for (i=0;i<ndset;i++) {
                DataSet3D sdata=null;
                int slen=dis.readInt();
                d=readBytes(dis,slen);
                String stitle=new String(d);
                int ntdata=dis.readInt();
                for (j=0;j<ntdata;j++) {
                    TimeData3D tmpdata=SerialMgr.parse3dStream(dis);
                    if (j==0) {
                        // The constructor without a file name is used only when ntype is 0 and no
                        // name was stored. Example: ntype 0 with this_filename "a.sv", or ntype 1
                        // with any name, takes the six-argument form, which then receives
                        // this_filename even when it is null.
                        if ((ntype==0)&&(this_filename==null)) sdata=new DataSet3D(stitle,-1,null,-1,tmpdata);
                        else sdata=new DataSet3D(stitle,-1,null,-1,tmpdata,this_filename);
                    } else sdata.addTimeData(tmpdata);
                }
                if (i==0) {
                    vhandle=svserver.fmanager.register(sdata,-1,c3d);
                    gframe=(GFrame3D)(svserver.fmanager.getGFrame(vhandle));
                }
            }//for i<ndset;
            (new CollSender(svserver.cmanager,gframe)).start();
            dis.close();
        } catch (Exception ex) {
            System.out.println("Can't read the 3d data from a file ...");
            ex.printStackTrace();
            vhandle=-1;
        }
        return vhandle;
    }
    
    /**
     * Same flow as read_1d, including the shared config1d labels and the whiteboard; steps come
     * from SerialMgr.parseconStream and form DataSetCon objects.
     */
    public static long read_con(svserver server,DataInputStream dis,int show_mode) {
        
        CPlane confdef=null;
        CPlane c1d=null;
        String whiteboard=null;
        GFPlane gframe=null;
        
        long vhandle=-1;
        
        int i,j;
        
        try {
            int len=dis.readInt();
            byte d[]=readBytes(dis,len);
            String title=new String(d);
            
            len=dis.readInt();
            if (len>0) {
                d=readBytes(dis,len);
                confdef=new CPlane(new String(d));
            }
            if (show_mode==1 || confdef==null) c1d=server.configHandler.config1d;
            else {
                c1d=server.configHandler.config1d;
                c1d.xLabel=confdef.xLabel;
                c1d.yLabel=confdef.yLabel;
            }
            
            len=dis.readInt();
            if (len>0) {
                d=readBytes(dis,len);
                whiteboard=new String(d);
            }
            int ndset=dis.readInt();
            
            for (i=0;i<ndset;i++) {
                DSPlane sdata=null;
                int slen=dis.readInt();
                d=readBytes(dis,slen);
                String stitle=new String(d);
                int ntdata=dis.readInt();
                for (j=0;j<ntdata;j++) {
                    TimeDataCon tmpdata=SerialMgr.parseconStream(dis);
                    if (j==0) sdata=new DataSetCon(stitle,tmpdata);
                    else sdata.addTimeData(tmpdata);
                }
                if (i==0) {
                    vhandle=svserver.fmanager.register(sdata,-1,c1d);
                    gframe=(GFPlane)(svserver.fmanager.getGFrame(vhandle));
                } else gframe.addDataSet(sdata);
            }//for i<ndset;
            gframe.createWhiteboard(whiteboard);
            (new CollSender(svserver.cmanager,gframe)).start();//start the collaboration program.
            dis.close();
        } catch (Exception ex) {
            System.out.println("Can't read the connection list data from a file ...");
            vhandle=-1;
        }
        return vhandle;
    }
    
    /**
     * Same flow as read_1d, with steps from SerialMgr.parsevecStream forming DataSetVec objects in
     * a GFPlane frame.
     */
    public static long read_vec(svserver server,DataInputStream dis,int show_mode) {
        
        CPlane confdef=null;
        CPlane c1d=null;
        String whiteboard=null;
        GFPlane gframe=null;
        
        long vhandle=-1;
        
        int i,j;
        
        try {
            int len=dis.readInt();
            byte d[]=readBytes(dis,len);
            String title=new String(d);
            
            len=dis.readInt();
            if (len>0) {
                d=readBytes(dis,len);
                confdef=new CPlane(new String(d));
            }
            if (show_mode==1 || confdef==null) c1d=server.configHandler.config1d;
            else {
                c1d=server.configHandler.config1d;
                c1d.xLabel=confdef.xLabel;
                c1d.yLabel=confdef.yLabel;
            }
            
            len=dis.readInt();
            if (len>0) {
                d=readBytes(dis,len);
                whiteboard=new String(d);
            }
            int ndset=dis.readInt();
            
            for (i=0;i<ndset;i++) {
                DSPlane sdata=null;
                int slen=dis.readInt();
                d=readBytes(dis,slen);
                String stitle=new String(d);
                int ntdata=dis.readInt();
                for (j=0;j<ntdata;j++) {
                    TimeDataVec tmpdata=SerialMgr.parsevecStream(dis);
                    if (j==0) sdata=new DataSetVec(stitle,tmpdata);
                    else sdata.addTimeData(tmpdata);
                }
                if (i==0) {
                    vhandle=svserver.fmanager.register(sdata,-1,c1d);
                    gframe=(GFPlane)(svserver.fmanager.getGFrame(vhandle));
                } else gframe.addDataSet(sdata);
            }//for i<ndset;
            gframe.createWhiteboard(whiteboard);
            (new CollSender(svserver.cmanager,gframe)).start();//start the collaboration program.
            dis.close();
        } catch (Exception ex) {
            System.out.println("Can't read the vector data from a file ...");
            vhandle=-1;
        }
        return vhandle;
    }
    
    /**
     * Same flow as read_1d, with steps from SerialMgr.parsebarStream forming DataSetBar objects;
     * code 103 reaches here only through readFromInput.
     */
    public static long read_bar(svserver server,DataInputStream dis,int show_mode) {
        
        CPlane confdef=null;
        CPlane c1d=null;
        String whiteboard=null;
        GFPlane gframe=null;
        
        long vhandle=-1;
        
        int i,j;
        
        try {
            int len=dis.readInt();
            byte d[]=readBytes(dis,len);
            String title=new String(d);
            
            len=dis.readInt();
            if (len>0) {
                d=readBytes(dis,len);
                confdef=new CPlane(new String(d));
            }
            if (show_mode==1 || confdef==null) c1d=server.configHandler.config1d;
            else {
                c1d=server.configHandler.config1d;
                c1d.xLabel=confdef.xLabel;
                c1d.yLabel=confdef.yLabel;
            }
            
            len=dis.readInt();
            if (len>0) {
                d=readBytes(dis,len);
                whiteboard=new String(d);
            }
            int ndset=dis.readInt();
            
            for (i=0;i<ndset;i++) {
                DSPlane sdata=null;
                int slen=dis.readInt();
                d=readBytes(dis,slen);
                String stitle=new String(d);
                int ntdata=dis.readInt();
                for (j=0;j<ntdata;j++) {
                    TimeDataBar tmpdata=SerialMgr.parsebarStream(dis);
                    if (j==0) sdata=new DataSetBar(stitle,tmpdata);
                    else sdata.addTimeData(tmpdata);
                }
                if (i==0) {
                    vhandle=svserver.fmanager.register(sdata,-1,c1d);
                    gframe=(GFPlane)(svserver.fmanager.getGFrame(vhandle));
                } else gframe.addDataSet(sdata);
            }//for i<ndset;
            gframe.createWhiteboard(whiteboard);
            (new CollSender(svserver.cmanager,gframe)).start();//start the collaboration program.
            dis.close();
        } catch (Exception ex) {
            System.out.println("Can't read the bar chart data from a file ...");
            vhandle=-1;
        }
        return vhandle;
    }
    
    /**
     * Same flow as read_1d, with steps from SerialMgr.parsetreeStream forming DataSetTree objects;
     * code 104 reaches here only through readFromInput.
     */
    public static long read_tree(svserver server,DataInputStream dis,int show_mode) {
        
        CPlane confdef=null;
        CPlane c1d=null;
        String whiteboard=null;
        GFPlane gframe=null;
        
        long vhandle=-1;
        
        int i,j;
        
        try {
            int len=dis.readInt();
            byte d[]=readBytes(dis,len);
            String title=new String(d);
            
            len=dis.readInt();
            if (len>0) {
                d=readBytes(dis,len);
                confdef=new CPlane(new String(d));
            }
            if (show_mode==1 || confdef==null) c1d=server.configHandler.config1d;
            else {
                c1d=server.configHandler.config1d;
                c1d.xLabel=confdef.xLabel;
                c1d.yLabel=confdef.yLabel;
            }
            
            len=dis.readInt();
            if (len>0) {
                d=readBytes(dis,len);
                whiteboard=new String(d);
            }
            int ndset=dis.readInt();
            
            for (i=0;i<ndset;i++) {
                DSPlane sdata=null;
                int slen=dis.readInt();
                d=readBytes(dis,slen);
                String stitle=new String(d);
                int ntdata=dis.readInt();
                for (j=0;j<ntdata;j++) {
                    TimeDataTree tmpdata=SerialMgr.parsetreeStream(dis);
                    if (j==0) sdata=new DataSetTree(stitle,tmpdata);
                    else sdata.addTimeData(tmpdata);
                }
                if (i==0) {
                    vhandle=svserver.fmanager.register(sdata,-1,c1d);
                    gframe=(GFPlane)(svserver.fmanager.getGFrame(vhandle));
                } else gframe.addDataSet(sdata);
            }//for i<ndset;
            gframe.createWhiteboard(whiteboard);
            (new CollSender(svserver.cmanager,gframe)).start();//start the collaboration program.
            dis.close();
        } catch (Exception ex) {
            System.out.println("Can't read the tree data from a file ...");
            vhandle=-1;
        }
        return vhandle;
    }
    
    /**
     * Writes a leading 1 and then the code 1, followed by the body copied in the same order it is
     * read. The title length is written before its bytes are read, so a failure there leaves a
     * partial message on dos. Both streams are closed after a complete copy.
     */
    public static void send_1d(DataInputStream dis,DataOutputStream dos) {
        try {
            dos.writeInt(1);
            dos.writeInt(1);
            
            int len=dis.readInt();
            dos.writeInt(len);
            byte d[]=readBytes(dis,len);
            dos.write(d,0,len);
            
            len=dis.readInt();
            // A config or whiteboard length of 0 or less is written as 0, so a negative length in
            // the input becomes 0 on the output.
            if (len>0) {
                d=readBytes(dis,len);
                dos.writeInt(len);
                dos.write(d,0,len);
            } else dos.writeInt(0);
            
            len=dis.readInt();
            if (len>0) {
                d=readBytes(dis,len);
                dos.writeInt(len);
                dos.write(d,0,len);
            } else dos.writeInt(0);
            int ndset=dis.readInt();
            
            dos.writeInt(ndset);
            int i,j;
            for (i=0;i<ndset;i++) {
                int slen=dis.readInt();
                dos.writeInt(slen);
                d=readBytes(dis,slen);
                dos.write(d,0,slen);
                
                int ntdata=dis.readInt();
                dos.writeInt(ntdata);
                for (j=0;j<ntdata;j++) {
                    // Time steps are parsed into objects and written again with sendingData rather
                    // than copied as raw bytes, so their output form is whatever sendingData
                    // produces.
                    TimeData1D tmpdata=SerialMgr.parse1dStream(dis);
                    tmpdata.sendingData(dos);
                } 
            }
            dis.close();
            dos.close();
        } catch (Exception ex) {
            System.out.println("Can't read the 1d data from a file ...");
        }
    }
    
    /**
     * Same copy as send_1d, but the second header int is 2 and time steps go through SerialMgr's
     * 2-D parser.
     */
    public static void send_2d(DataInputStream dis,DataOutputStream dos) {
        try {
            dos.writeInt(1);
            dos.writeInt(2);
            
            int len=dis.readInt();
            dos.writeInt(len);
            byte d[]=readBytes(dis,len);
            dos.write(d,0,len);
            
            len=dis.readInt();
            if (len>0) {
                d=readBytes(dis,len);
                dos.writeInt(len);
                dos.write(d,0,len);
            } else dos.writeInt(0);
            
            len=dis.readInt();
            if (len>0) {
                d=readBytes(dis,len);
                dos.writeInt(len);
                dos.write(d,0,len);
            } else dos.writeInt(0);
            int ndset=dis.readInt();
            
            dos.writeInt(ndset);
            int i,j;
            for (i=0;i<ndset;i++) {
                int slen=dis.readInt();
                dos.writeInt(slen);
                d=readBytes(dis,slen);
                dos.write(d,0,slen);
                
                int ntdata=dis.readInt();
                dos.writeInt(ntdata);
                for (j=0;j<ntdata;j++) {
                    TimeData2D tmpdata=SerialMgr.parse2dStream(dis);
                    tmpdata.sendingData(dos);
                } 
            }
            dis.close();
            dos.close();
        } catch (Exception ex) {
            System.out.println("Can't read the 2d data from a file ...");
        }
    }
    
    public static void send_3d(DataInputStream dis,DataOutputStream dos) {
        System.out.println("Not implemented yet ...");
    }
    
    public static void send_con(DataInputStream dis,DataOutputStream dos) {
        System.out.println("Not implemented yet ...");
    }
    
    public static void send_vec(DataInputStream dis,DataOutputStream dos) {
    	System.out.println("Not implemented yet ...");
    }
    
    /**
     * A line with one token starts a group whose float is its s value. A line with two tokens adds
     * an (x, y) point to the current group. Lines with any other token count are ignored. A point
     * line before any group line finds x null and throws, so nothing is written.
     */
    private static void sendAscii_1d(String filename,BufferedReader file,DataOutputStream os) {
    	
    	Vector x=null;
    	Vector y=null;
    	Vector st=new Vector();
    	Vector num=new Vector();
    	
    	int cur_p=0;
    	
    	try {
    		String tmpline;
    		while ((tmpline=file.readLine())!=null) {
    			StringTokenizer tokenizer=new StringTokenizer(tmpline);
	    		if (tokenizer.countTokens()==1) {
	    			if (x!=null) num.addElement(new Integer(cur_p));
	    			else {
	    				x=new Vector();
	    				y=new Vector();
	    			}
	    			st.addElement(Float.valueOf(tokenizer.nextToken()));
	    			cur_p=0;
	    		} else if (tokenizer.countTokens()==2) {
	    			x.addElement(Float.valueOf(tokenizer.nextToken()));
	    			y.addElement(Float.valueOf(tokenizer.nextToken()));
	    			cur_p++;
	    		}
    		}
    		// An empty file still adds a 0 here, but st is empty, so n is 0 and no group is
    		// written.
    		num.addElement(new Integer(cur_p));
    		
    		// Output is type 12, the file name's length and default-charset bytes, the group
    		// count, then per group its s value, its point count and that many x, y float pairs.
    		// The example above writes 2 groups: 0.5, 2, 1, 2, 3, 4, then 1.0, 1, 5, 6.
    		os.writeInt(12);//Sending type
    		byte d[]=filename.getBytes();
    		os.writeInt(d.length);
    		os.write(d,0,d.length);
    		int n=st.size();
    		os.writeInt(n);//total number of data markers.
    		
    		// ind walks the flat x and y lists across all groups, so points must stay in the same
    		// order as the group counts in num.
    		int ind=0;
    		for (int i=0;i<n;i++) {
    			os.writeFloat(((Float)st.elementAt(i)).floatValue());//s
    			cur_p=((Integer)(num.elementAt(i))).intValue();
    			os.writeInt(cur_p);//np
    			for (int j=0;j<cur_p;j++) {
    				os.writeFloat(((Float)x.elementAt(ind)).floatValue());
    				os.writeFloat(((Float)y.elementAt(ind)).floatValue());
    				ind++;
    			}
    		}
    		os.close();
    	} catch (Exception ex) {
    		System.out.println("Can't continue reading file ...");
    	}
    }
    
    /**
     * Same text grouping as sendAscii_1d, but a point line needs exactly three tokens, giving x, y
     * and z. Two-token lines are ignored here.
     */
    private static void sendAscii_2d(String filename,BufferedReader file,DataOutputStream os) {
    	
    	Vector x=null;
    	Vector y=null;
    	Vector z=null;
    	Vector st=new Vector();
    	Vector num=new Vector();
    	
    	int cur_p=0;
    	
    	try {
    		String tmpline;
    		while ((tmpline=file.readLine())!=null) {
    			StringTokenizer tokenizer=new StringTokenizer(tmpline);
	    		if (tokenizer.countTokens()==1) {
	    			if (x!=null) num.addElement(new Integer(cur_p));
	    			else {
	    				x=new Vector();
	    				y=new Vector();
	    				z=new Vector();
	    			}
	    			st.addElement(Float.valueOf(tokenizer.nextToken()));
	    			cur_p=0;
	    		} else if (tokenizer.countTokens()==3) {
	    			x.addElement(Float.valueOf(tokenizer.nextToken()));
	    			y.addElement(Float.valueOf(tokenizer.nextToken()));
	    			z.addElement(Float.valueOf(tokenizer.nextToken()));
	    			cur_p++;
	    		}
    		}
    		num.addElement(new Integer(cur_p));
    		
    		// Type 16 and then the same header as the 1-D text sender; each point is written as an
    		// x, y, z float triple.
    		os.writeInt(16);//Sending type
    		byte d[]=filename.getBytes();
    		os.writeInt(d.length);
    		os.write(d,0,d.length);
    		int n=st.size();
    		os.writeInt(n);//total number of data markers.
    		
    		int ind=0;
    		for (int i=0;i<n;i++) {
    			os.writeFloat(((Float)st.elementAt(i)).floatValue());//s
    			cur_p=((Integer)(num.elementAt(i))).intValue();
    			os.writeInt(cur_p);//np
    			for (int j=0;j<cur_p;j++) {
    				os.writeFloat(((Float)x.elementAt(ind)).floatValue());
    				os.writeFloat(((Float)y.elementAt(ind)).floatValue());
    				os.writeFloat(((Float)z.elementAt(ind)).floatValue());
    				ind++;
    			}
    		}
    		os.close();
    	} catch (Exception ex) {
    		System.out.println("Can't continue reading file ...");
    	}
    }
    
    private static void sendAscii_3d(String filename,BufferedReader file,DataOutputStream os) {
    	System.out.println("(Sending 3d ascii file) Not implemented yet.");
    }
    
    private static void sendAscii_con(String filename,BufferedReader file,DataOutputStream os) {
        System.out.println("(Sending connection list ascii file) Not implemented yet.");
    }
    
    /**
     * Same grouping as sendAscii_1d with four-token point lines giving x, y, z and w. Lines of two
     * or three tokens are ignored, and a point before any group line throws, so nothing is
     * written.
     */
    private static void sendAscii_vec(String filename,BufferedReader file,DataOutputStream os) {
    	
    	Vector x=null;
    	Vector y=null;
    	Vector z=null;
    	Vector w=null;
    	Vector st=new Vector();
    	Vector num=new Vector();
    	
    	int cur_p=0;
    	
    	try {
    		String tmpline;
    		while ((tmpline=file.readLine())!=null) {
    			StringTokenizer tokenizer=new StringTokenizer(tmpline);
	    		if (tokenizer.countTokens()==1) {
	    			if (x!=null) num.addElement(new Integer(cur_p));
	    			else {
	    				x=new Vector();
	    				y=new Vector();
	    				z=new Vector();
	    				w=new Vector();
	    			}
	    			st.addElement(Float.valueOf(tokenizer.nextToken()));
	    			cur_p=0;
	    		} else if (tokenizer.countTokens()==4) {
	    			x.addElement(Float.valueOf(tokenizer.nextToken()));
	    			y.addElement(Float.valueOf(tokenizer.nextToken()));
	    			z.addElement(Float.valueOf(tokenizer.nextToken()));
	    			w.addElement(Float.valueOf(tokenizer.nextToken()));
	    			cur_p++;
	    		}
    		}
    		num.addElement(new Integer(cur_p));
    		
    		// Type 27, then the file name, the group count, and per group its s value, its point
    		// count and four floats for each point, read from the four lists with the one shared
    		// index.
    		os.writeInt(27);//Sending type
    		byte d[]=filename.getBytes();
    		os.writeInt(d.length);
    		os.write(d,0,d.length);
    		int n=st.size();
    		os.writeInt(n);//total number of data markers.
    		
    		int ind=0;
    		for (int i=0;i<n;i++) {
    			os.writeFloat(((Float)st.elementAt(i)).floatValue());//s
    			cur_p=((Integer)(num.elementAt(i))).intValue();
    			os.writeInt(cur_p);//np
    			for (int j=0;j<cur_p;j++) {
    				os.writeFloat(((Float)x.elementAt(ind)).floatValue());
    				os.writeFloat(((Float)y.elementAt(ind)).floatValue());
    				os.writeFloat(((Float)z.elementAt(ind)).floatValue());
    				os.writeFloat(((Float)w.elementAt(ind)).floatValue());
    				ind++;
    			}
    		}
    		os.close();
    	} catch (Exception ex) {
    		System.out.println("Can't continue reading file ...");
    	}
    }
}
