/*
 * Runs a time-limited trial check when constructed, keeping two timestamps in a record store. On
 * the first run it stores the current time twice, in records 1 and 2, and marks the trial valid.
 * With exactly two records it stays valid only if the clock is not earlier than the last stored
 * run time in record 2 and fewer than 2592000 seconds (30 days) have passed since record 1; it
 * then moves record 2 to now. Any other record count or any store error leaves valid false.
 */
package template;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

public class TrialStore{
		RecordStore store;
		boolean valid=false;
		public TrialStore(){
			try{
				store=RecordStore.openRecordStore("zastita",true);
			int ret=0;
			int noRec=store.getNumRecords();
			System.out.println("noRec="+noRec);
			long cTime=System.currentTimeMillis();
			if(noRec==0){
			saveFirstTime(cTime);
			saveFirstTime(cTime);
			valid=true;
		}else if(noRec==2){
			long time1=readTime(1);
			long time2=readTime(2);
			// Comparing whole seconds against record 2 rejects a clock set back before the last
			// run.
			if( (((cTime/1000)>=(time2/1000))) && ((cTime-time1)/1000) < 2592000 ){
			
			valid=true;
			updateTime(cTime);
			System.out.println("sve je u redu - razlika="+((cTime-time1)/1000));
			}else{
			   System.out.println("isteklo je vreme - cTime="+cTime+" time2="+time2+" razlika="+((cTime-time1)/1000));
			   System.out.println(" razlika="+((cTime-time2)/1000));
			}
		}
		else {System.out.println("------------------------greska");}
		}catch(Exception e){
				System.out.println("++++++++++++++");
			}
		}
		
	
	public void saveFirstTime(long time){
		ByteArrayOutputStream arrStream=new ByteArrayOutputStream();
		DataOutputStream oStream=new DataOutputStream(arrStream);
		try{
			oStream.writeLong(time);
		}
		catch(Exception e){}
		byte[] values=arrStream.toByteArray();
		try{
			// The first two records added to a new store get ids 1 and 2, which readTime and
			// updateTime use.
			int ret=store.addRecord(values,0,values.length);
			System.out.println("  public void add(long time)-> ret="+ret);
		}
		catch(Exception e){}
	}
	
	public void updateTime(long time){
		ByteArrayOutputStream arrStream=new ByteArrayOutputStream();
		DataOutputStream oStream=new DataOutputStream(arrStream);
		try{
			oStream.writeLong(time);
		}
		catch(Exception e){}
		byte[] values=arrStream.toByteArray();
		try{
			 store.setRecord(2,values,0,values.length);
			
		}
		catch(Exception e){}
	}
	
		/**
		 * Returns 0 when the record cannot be read.
		 */
		long readTime(int id){
				ByteArrayInputStream inputStream=null;
				try{
				  inputStream=new ByteArrayInputStream(store.getRecord(id));
				  return new DataInputStream(inputStream).readLong();
				 }catch(Exception e){e.printStackTrace();return 0;}
				
			}
	

}
