/*
 * Keeps a game's settings and scores as numbered records in a MIDP record store. Most records hold
 * a decimal integer string written with writeUTF; a few hold raw bytes or shorts. Every method
 * shares the static store field. Each public save or read helper opens the named store, reads or
 * replaces one fixed record id, and closes it again. writeStringRecord and readStringRecord work
 * on whatever store is currently open, so they must run between such an open and close. initStore
 * must run first on a new store, because the save helpers replace records with setRecord and
 * cannot create them. Reads return -1 when the store is empty or a record cannot be read or
 * parsed.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

public final class SaveData
{
    /**
     * Handle of the most recently opened store; it is reassigned on each open and not cleared on
     * close.
     */
    static RecordStore store;

    public static final void initStore(String recordName)
    {
    	int i;
    	byte[] temp = new byte[1];
    	
    	try 
    	{
    		temp[0] = 0;
    		// Opening with create set to true makes an empty store the first time, which the
    		// record count below detects.
    		store = RecordStore.openRecordStore(recordName, true);
    		i = store.getNumRecords();
    		// fill a new store with default records
    		if (i <= 0) {
    			writeStringRecord("0", 1, true);
    			writeStringRecord("0", 2, true);
    			writeStringRecord("0", 3, true);
    			writeStringRecord("0", 4, true);
    			writeStringRecord("0", 5, true);
    			writeStringRecord("0", 6, true);
    			writeStringRecord("0", 7, true);
    			writeStringRecord("0", 8, true);
    			// writeByteRecord opens and closes the store itself; close it here and open it again after
    			store.closeRecordStore();
    			// With writeNew set to true, the index argument is not used, and each call appends
    			// the next record.
    			writeByteRecord(temp,recordName,9, true);
    			writeByteRecord(temp,recordName,10, true);
    			writeByteRecord(temp,recordName,11, true);
    			writeByteRecord(temp,recordName,12, true);
    			writeByteRecord(temp,recordName,13, true);
    			writeByteRecord(temp,recordName,14, true);
    			writeByteRecord(temp,recordName,15, true);
    			writeByteRecord(temp,recordName,16, true);
    			writeByteRecord(temp,recordName,17, true);

    			store = RecordStore.openRecordStore(recordName, true);
    			writeStringRecord("0", 18, true);
    			writeStringRecord("0", 19, true);
    			writeStringRecord("0", 20, true);
    			writeStringRecord("0", 21, true);
    			writeStringRecord("0", 22, true);
    		}
    		// Any exception in this block silently stops the remaining additions, so a failed
    		// initialisation can leave fewer than 22 records.
    		store.closeRecordStore();
    	} catch (Exception exception) 
    	{    		
    	}
    }

    //Sound data
    public static final void saveFirstInt(String recordName, int i)
    {
        // Replaces record 1 with the decimal text of i; the record must already exist.
        try 
        {
            store = RecordStore.openRecordStore(recordName, true);
            writeStringRecord(String.valueOf(i), 1, false);
            store.closeRecordStore();
        } catch (Exception exception) {}
    }

    public static final int readFirstInt(String recordName)
    {
    	// -1 is returned when the store has no records or anything in the read fails. For example,
    	// a missing record makes readStringRecord return "", and Integer.parseInt("") then throws
    	// into the catch.
    	int j = - 1;
    	String temp = "";

    	try 
    	{
	    	store = RecordStore.openRecordStore(recordName, true);
	    	int i = store.getNumRecords();
	
			if(i > 0)
	        {
				temp = readStringRecord(1);
				store.closeRecordStore();
	    		return Integer.parseInt(temp);
	        }
	        else 
	        {
	            store.closeRecordStore();
	        }
    	}
    	catch (Exception exception){}

    	return j;
    }

    /**
     * Keeps the higher value in record 3: with 120 stored, saving 90 leaves 120, and saving 150
     * writes 150. If record 3 cannot be parsed, parseInt throws and nothing is written.
     */
    public static final void saveMaxRecord3Int(String recordName, int i)
    {
        try
        {
        	store = RecordStore.openRecordStore(recordName, true);
        	
            int i2 = Integer.parseInt(readStringRecord(3));
            
            if(i > i2)
    			writeStringRecord(String.valueOf(i), 3, false);
            store.closeRecordStore();
        }
        catch (Exception exception){}
    }

    /**
     * Same pattern as readFirstInt, for record 3; the test i >= 1 here is the same as i > 0
     * elsewhere.
     */
    public static final int readRecord3Int(String recordName)
    {
        
        try 
        {
	        store = RecordStore.openRecordStore(recordName, true);
	        int i = store.getNumRecords();
	        if(i >= 1)
	        {
	        	String temp = readStringRecord(3);
	        	store.closeRecordStore();
	        	return Integer.parseInt(temp);
	        } 
	        else 
	        {
	            store.closeRecordStore();
	        }
        } catch (Exception exception) 
        {}

    	return -1;
    }

    public static final void saveRecord4Int(String recordName, int i)
    {
        try 
        {
        	store = RecordStore.openRecordStore(recordName, true);
			writeStringRecord(String.valueOf(i), 4, false);
            store.closeRecordStore();
        } catch (Exception exception) 
        {        	
        	// Unlike the other helpers, this one prints a failure instead of dropping it silently.
        	exception.printStackTrace();
        }
    }

    public static final int readRecord4Int(String recordName)
    {
    	int j = - 1;
    	String temp = "";

    	try 
    	{
	    	store = RecordStore.openRecordStore(recordName, true);

	    	int i = store.getNumRecords();

			if(i > 0)
	        {
				temp = readStringRecord(4);
				store.closeRecordStore();
				return Integer.parseInt(temp);
	        }
	        else 
	        {
	            store.closeRecordStore();
	        }
    	}
    	catch (Exception exception){}
    	return j;
    }

    /**
     * Writes three values to records 5, 6 and 7 under one open and close, and a failure on one
     * skips the later ones.
     */
    public static final void saveRecords5to7(String recordName, int i, int j, int k)
    {
        try 
        {
            store = RecordStore.openRecordStore(recordName, true);
            writeStringRecord(String.valueOf(i), 5, false);
            writeStringRecord(String.valueOf(j), 6, false);
            writeStringRecord(String.valueOf(k), 7, false);
            store.closeRecordStore();            
        } catch (Exception exception){}
    }

    /**
     * Reads record 5 as readFirstInt reads record 1; records 6 and 7 have matching readers below.
     */
    public static final int readRecord5Int(String recordName)
    {
    	int j = -1;

    	try 
    	{
	    	store = RecordStore.openRecordStore(recordName, true);

	    	int i = store.getNumRecords();

			if(i > 0)
	        {
				String temp = readStringRecord(5);
				store.closeRecordStore();
				return Integer.parseInt(temp);
	        }
	        else 
	        {
	            store.closeRecordStore();
	        }
    	}
    	catch (Exception exception)	{}

    	return j;
    }


    /**
     * Records 20, 21 and 22 each have a saver of this form, which overwrites the existing record.
     */
    public static final void saveRecord20Int(String recordName, int i)
    {
        try 
        {
            store = RecordStore.openRecordStore(recordName, true);
            writeStringRecord(String.valueOf(i), 20, false);
            store.closeRecordStore();
        }
            catch (Exception exception) {}
    }

    public static final void saveRecord22Int(String recordName, int i)
    {
        try 
        {
            store = RecordStore.openRecordStore(recordName, true);
            writeStringRecord(String.valueOf(i), 22, false);
            store.closeRecordStore();
        }
            catch (Exception exception) {}
    }

    public static final void saveRecord21Int(String recordName, int i)
    {
        try 
        {
            store = RecordStore.openRecordStore(recordName, true);
            writeStringRecord(String.valueOf(i), 21, false);
            store.closeRecordStore();
        }
            catch (Exception exception) {}
    }

   /**
    * Returns record 21 as an int, or -1 when the store is empty or the value cannot be read or
    * parsed.
    */
   public static final int readRecord21Int
	(
	 	String recordName
	)
    {    	
        try 
        {
	        store = RecordStore.openRecordStore(recordName, true);
	        int i = store.getNumRecords();
	        if (i >= 1) 
	        {
	        	String strTemp = readStringRecord(21);
	        	store.closeRecordStore();	        	
	        	return Integer.parseInt(strTemp);
	        } 
	        else
	        {
	            store.closeRecordStore();
	        }
        } 
        catch (Exception exception){}
        
        return -1;
    }


   /**
    * Same as readRecord21Int, for record 20.
    */
   public static final int readRecord20Int
	(
	 	String recordName
	)
    {    	
        try 
        {
	        store = RecordStore.openRecordStore(recordName, true);
	        int i = store.getNumRecords();
	        if (i >= 1) 
	        {
	        	String strTemp = readStringRecord(20);
	        	store.closeRecordStore();	        	
	        	return Integer.parseInt(strTemp);
	        } 
	        else
	        {
	            store.closeRecordStore();
	        }
        } 
        catch (Exception exception){}
        
        return -1;
    }


    /**
     * Same as readRecord5Int, for record 6.
     */
    public static final int readRecord6Int
	(
		String recordName
	)
	{
    	int j = -1;

    	try 
    	{
	    	store = RecordStore.openRecordStore(recordName, true);

	    	int i = store.getNumRecords();

			if(i > 0) 
	        {
				String temp = readStringRecord(6);
				store.closeRecordStore();
				return Integer.parseInt(temp);
	        }
	        else {
	            store.closeRecordStore();
	        }
    	}
    	catch (Exception exception)	{}

    	return j;
	}

    /**
     * Same as readRecord5Int, for record 7.
     */
    public static final int readRecord7Int
	(
	 	String recordName
	)
	{
    	int j = -1;

    	try 
    	{
	    	store = RecordStore.openRecordStore(recordName, true);

	    	int i = store.getNumRecords();

			if(i > 0)
	        {
				String temp = readStringRecord(7);
				store.closeRecordStore();
				return Integer.parseInt(temp);
	        }
	        else 
	        {
	            store.closeRecordStore();
	        }
    	}
    	catch (Exception exception)	{}

    	return j;
	}
    

	// Write Data into a Particular Record
	public static final void writeStringRecord(String s, int index, boolean flag)
	{
	    // writeUTF stores a two-byte length followed by the modified UTF-8 bytes, so "0" becomes 3
	    // bytes. flag true appends the data as a new record and does not use index; flag false
	    // replaces record index, which setRecord rejects if it does not exist. The store must
	    // already be open, and every failure is swallowed.
	    try
	    {
	    	ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();
	        DataOutputStream dataoutputstream = new DataOutputStream(bytearrayoutputstream);
	        dataoutputstream.writeUTF(s);
	        dataoutputstream.flush();
	        byte[] data = bytearrayoutputstream.toByteArray();
	
	        if(flag) 
	        {
	        	store.addRecord(data, 0, data.length);
	        } 
	        else 
	        {
	        	store.setRecord(index, data, 0, data.length);
	        }
	
		    dataoutputstream.flush();
		    dataoutputstream.close();
		    bytearrayoutputstream.close();
	    }
	    catch (Exception exception){}
	}


	// Read a string from a particular record of the open store
	public static final String readStringRecord(int index)
	{
	    // Reads record index of the open store back with readUTF, the inverse of
	    // writeStringRecord, and returns "" when the record is missing or not in that format.
	    String s = "";
	
	    try
	    {
	        byte[] data = store.getRecord(index);
	        ByteArrayInputStream bytearrayinputstream = new ByteArrayInputStream(data);
	        DataInputStream datainputstream = new DataInputStream(bytearrayinputstream);
	        s = datainputstream.readUTF();
	        datainputstream.close();
	        bytearrayinputstream.close();
	    } 
	    catch (Exception exception) 
	    {}
	    return s;
	}

	
    // Write raw bytes: add a new record or replace the one at index
    public static void writeByteRecord(byte[] data, String strRecordName, int index, boolean writeNew)
    {
 	   // Opens and closes the store itself, so afterwards the store field refers to a closed
 	   // store. writeNew true appends and does not use index; false replaces record index.
 	   try
 	   {   
 	      store = RecordStore.openRecordStore(strRecordName, true);  // open the data store 
 	      if(writeNew) 
 	      {
 	    	 store.addRecord(data, 0, data.length);
 	      }
 	      else
 	      {
 	    	 store.setRecord(index, data, 0, data.length);
 	      }
 	   
 	       store.closeRecordStore(); 
 	  }
 	  catch (Exception e) 
 	  {}
    }
    
    public static byte[] readByteRecord(String strRecordName, int index)
    {
 	   byte[] data=null; 
 	     
 	   try 
 	   { 
 		   // Opened without create, so null is returned when the store does not exist yet or the
 		   // record cannot be read.
 		   store = RecordStore.openRecordStore(strRecordName, false); // open the data store 
 	      data = store.getRecord(index); // record 
 	      
 	      store.closeRecordStore(); // close the record store 
 	  }
 	  catch (Exception e){}
 	  
 	  return data;
   }
    
    
    public static final void saveRecord8Int(String recordName, int i)
    {
        // Overwrites record 8, which initStore created as "0".
        try 
        {
            store = RecordStore.openRecordStore(recordName, true);
            writeStringRecord(String.valueOf(i), 8, false);
            store.closeRecordStore();
        } catch (Exception exception) {}
    }
    
    
    public static final int readRecord8Int(String recordName)
	{
    	// Reads record 8 the same way as readFirstInt, returning -1 on an empty store or any
    	// failure.
    	int j = -1;
    	String temp = null;
    	try 
    	{
	    	store = RecordStore.openRecordStore(recordName, true);
	    	int i = store.getNumRecords();
			if(i >= 1)
	        {
				temp = readStringRecord(8);
				store.closeRecordStore();
				return Integer.parseInt(temp);
	        }
	        else {
	            store.closeRecordStore();
	        }
    	}
    	catch (Exception exception)	{}

    	return j;	
	}
    

    public static final void saveRecord18Int(String recordName, int i)
    {
        // Overwrites record 18; the saver for 19 below follows the same pattern.
        try 
        {
            store = RecordStore.openRecordStore(recordName, true);
            writeStringRecord(String.valueOf(i), 18, false);
            store.closeRecordStore();
        }
            catch (Exception exception) {}
    }
    
    public static final int readRecord18Int(String recordName)
    {
    	// Reads record 18, or -1 when the store is empty or the text does not parse;
    	// readRecord19Int below does the same for record 19.
    	int j = - 1;
    	String temp = "";

    	try 
    	{
	    	store = RecordStore.openRecordStore(recordName, true);
	    	int i = store.getNumRecords();
	
			if(i > 0)
	        {
				temp = readStringRecord(18);
				store.closeRecordStore();
	    		return Integer.parseInt(temp);
	        }
	        else 
	        {
	            store.closeRecordStore();
	        }
    	}
    	catch (Exception exception){}
    	
    	return j;
    }
    
    public static final void saveRecord19Int(String recordName, int i)
    {
        try 
        {
            store = RecordStore.openRecordStore(recordName, true);
            writeStringRecord(String.valueOf(i), 19, false);
            store.closeRecordStore();
        }
            catch (Exception exception) {}
    }
    
    public static final int readRecord19Int(String recordName)
    {
    	int j = - 1;
    	String temp = "";

    	try 
    	{
	    	store = RecordStore.openRecordStore(recordName, true);
	    	int i = store.getNumRecords();
	
			if(i > 0)
	        {
				temp = readStringRecord(19);
				store.closeRecordStore();
	    		return Integer.parseInt(temp);
	        }
	        else 
	        {
	            store.closeRecordStore();
	        }
    	}
    	catch (Exception exception){}
    	
    	return j;
    }
    
    public static final void writeShortRecord(String recordName, short[] arr, int len, int index)
	 {
		// Writes the first len entries of arr as big-endian two-byte shorts, so len 3 gives a
		// 6-byte record, and replaces the existing record index with them. Nothing is added if
		// that record is missing.
		try 
		{ 
	  		store = RecordStore.openRecordStore(recordName, true);
	        ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();
	        DataOutputStream dataoutputstream = new DataOutputStream(bytearrayoutputstream);
	        for (int i = 0; i < len; i++)
        		dataoutputstream.writeShort(arr[i]);	 
		    byte[] data  =  bytearrayoutputstream.toByteArray();
		    store.setRecord(index, data, 0, data.length);
		    store.closeRecordStore();
		}
		catch (Exception exception){} 
	 }
		    
	  public static final short[] readShortRecord(String recordName,int len,int index)
	  {		 
        // The result always has three entries. Entries beyond len, or not reached before an error,
        // stay 0, and so does every entry when the record is missing.
        short[] arr = {0,0,0};

        try
		{
			store = RecordStore.openRecordStore(recordName, true);
			byte[] data = store.getRecord(index);
	        ByteArrayInputStream bytearrayinputstream = new ByteArrayInputStream(data);
	        DataInputStream datainputstream = new DataInputStream(bytearrayinputstream);
	        for(int i = 0; i<len; i++)
        		arr[i] = datainputstream.readShort();	        	        		        		        
	        datainputstream.close();
	        bytearrayinputstream.close();
	        store.closeRecordStore();
	    }
	    catch (Exception exception){}
       return arr;
	  }		  
}
