package app.text;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.InputStream;
import java.nio.ByteBuffer;

/**
 * Per-power counts kept in the "pwrItem" preferences as base-29 strings, under "pwrrem", "pwrdef"
 * and "pwrcns" plus the power id. open must run first, since prefs and editor are null until
 * then.
 */
public class PowerItemStore {
    
    Context context;
    SharedPreferences prefs;
    SharedPreferences.Editor editor;
    public int entryCount=0;
    public boolean loaded = false;
    String digits = "0123456789abcdefghijklmnopqrstuvwxyz";
    
    public static PowerItemStore newInstance() {
        return new PowerItemStore();
    }
    
    /**
     * Digits are written lowest first. For example, 100 gives "d3" (13 + 3*29). The top digit may
     * be 29, written 't', so 841 gives "0t".
     */
    private String toBase29(int num) {
        
         String ret="";
         if(num < 0) {
           ret += "-";
           num = Math.abs(num);
         }
         // Only Integer.MIN_VALUE stays negative after abs. It is stored as "-" alone, which
         // parses back as 0.
         if(num < 0) return ret;
         do {
           int rem = num % 29;
           num /= 29;
           ret += digits.charAt(rem);
         } while(num > 29);
         if(num > 0) ret += digits.charAt(num);
         return ret;
    }
    
    private void saveRemaining(int powerId, int remaining) {
        
        
        String b29 = toBase29(remaining);
        editor.putString("pwrrem" + powerId, b29);
        // Remaining counts are committed at once. Defaults and consumed counts stay pending in the
        // editor until a later commit.
        editor.commit();
    }
    
    protected void saveDefault(int powerId, int defaultNr) {
        
        
        String b29 = toBase29(defaultNr);
        editor.putString("pwrdef" + powerId, b29);
    }
    
    public void initRemaining(int powerId, int remaining) {
    	
       // "Null" marks a missing value. No stored count can equal it, because toBase29 never writes
       // 'u'. Existing counts are kept.
       if(prefs.getString("pwrrem" + powerId,"Null").equalsIgnoreCase("Null")){
    	   saveRemaining(powerId,remaining);
       }  
    }
    
    public void open(String dbName, Context context) {
        
        this.context = context;
        prefs = context.getSharedPreferences("pwrItem", Context.MODE_PRIVATE);
        editor = prefs.edit();
    }
    
    /**
     * Letters map to 10 and up, so 't' is 29. Math.pow yields a double that += truncates back to
     * int.
     */
    private int parseBase29(String base29String) {
        
        //result of this method =  d0 * 29^0 + d1 * 29^1 + d2 * 29^2 + ...
        //where d0,d1,d2,... are the digits of the string, lowest first
        
        //step1: getsign of string
        boolean minus = false;
        if(base29String.startsWith("-")) {
        	minus = true;
        	base29String = base29String.substring(1); //remove - : e.g. -2af becomes 2af
        }
        
        int ret = 0;
        int len = base29String.length();
        
        //applying above formula to compute decimal value
        
        for(int i = 0; i < len; ++i) {
        	if(!Character.isDigit(base29String.charAt(i))) { //the formula part that relates to 'a'->'z'
        		int myDigit = (base29String.charAt(i) - 'a') + 10;
        		ret += myDigit * Math.pow(29, i);
        	}
        	else ret += Integer.parseInt("" + base29String.charAt(i)) * Math.pow(29, i); // if not 'a' to 'z' char but 0 to 9  
        }
        
        return minus ? -ret : ret;
    }
    
    protected void saveConsumed(int powerId, int NrConsumed) {
        
        
        String b29 = toBase29(NrConsumed);
        editor.putString("pwrcns" + powerId, b29);
    }
    
    public int getRemaining(int powerId) {
        
        String txt = prefs.getString("pwrrem" + powerId,"Null");
        // -1 means never set. addRemaining starts an unset power from 0.
        if(txt.equalsIgnoreCase("Null")) return -1;
        return parseBase29(txt);
    }
    
    public void addRemaining(int powerId, int count) {
        
        int rem = getRemaining(powerId);
        if(prefs.getString("pwrrem" + powerId,"Null").equalsIgnoreCase("Null")) rem = 0;
        rem += count;
        saveRemaining(powerId, rem);
    }
    
    /**
     * The asset holds nr records of 12 bytes each: id, consumed and default as big-endian ints.
     * Only the first 100000 bytes are read, so at most 8333 records fit, and more make arraycopy
     * throw.
     */
    public void loadFromAsset(String assetName, Context context, int nr) {
       
        this.entryCount = nr;
        
        // Any exception is printed and clears loaded, so a later call parses again. The final
        // commit is then skipped.
        try{
	        int BUFFER_SIZE=100000;	
	        byte[] buffer = new byte[BUFFER_SIZE];		
			byte[] buffint = new byte[4];
			int arrpos=0;		
	
			//read from assets
			if( assetName != null) {
				InputStream is1 = context.getAssets().open(assetName);	
				DataInputStream dis = new DataInputStream(is1);	
				try
			    {
				// readFully throws EOF when the asset is shorter than the buffer. The bytes read
				// so far stay in buffer and the rest stay zero.
				dis.readFully(buffer); // read the full data into the array/buffer;
			    } catch (EOFException eof){
			                   dis.close();
			                   is1.close();
			    }
				dis.close();
				is1.close();			
				
			} else {
				Thread.currentThread().interrupt();		
			}
	        
			
			//parse the buffer and save to Preferences if we haven't already
    		if(!loaded) {
    			
    			for(int i = 0 ; i < this.entryCount; i++) {
    	        	//id

						System.arraycopy(buffer, arrpos, buffint, 0, 4);
						arrpos+=4;
						ByteBuffer wrapped = ByteBuffer.wrap(buffint); // big-endian by default
    	                int id = wrapped.getInt();  
    		        	

    					//consumed
    					System.arraycopy(buffer, arrpos, buffint, 0, 4);
    					arrpos+=4;
    					wrapped = ByteBuffer.wrap(buffint); // big-endian by default
                        int consumed = wrapped.getInt();

    					//default
                        System.arraycopy(buffer, arrpos, buffint, 0, 4);
                        arrpos+=4;
                        wrapped = ByteBuffer.wrap(buffint); // big-endian by default
                        int def = wrapped.getInt();
                        
                        //store consumed and default as Base29 in Preferences, keyed by id
                        saveConsumed(id,consumed);
                        saveDefault(id,def);  
                        
                        if(i+1 >= this.entryCount){
                   	
                	     loaded=true;                          
                        }
    				}

    	        } //end if(!loaded)

	                //allow us to prevent duplicate loads
	                  loaded = true;	
	                                  
	                  
	                  this.editor.commit();             
        } catch(Exception ex){ex.printStackTrace();loaded=false;}      
    }
}
