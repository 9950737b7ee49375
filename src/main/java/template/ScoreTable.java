/*
 * Keeps a persistent high-score table in a record store, one record per entry holding an int score
 * followed by a UTF name. As a RecordComparator, compare orders records by their leading int in
 * ascending order, so each enumeration here visits the lowest score first. addEntry evicts the
 * lowest entry once maxEntries are stored, and getEntries lists the names highest first. saveInts
 * and loadInts write length-prefixed int arrays into the same store, where the comparator then
 * sorts them by their length prefix.
 */
package template;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordComparator;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

public class ScoreTable implements RecordComparator{
	public int compare(byte[] data1,byte[] data2){
		ByteArrayInputStream inputStream1=new ByteArrayInputStream(data1);
		DataInputStream dataIn1=new DataInputStream(inputStream1);
		ByteArrayInputStream inputStream2=new ByteArrayInputStream(data2);
		DataInputStream dataIn2=new DataInputStream(inputStream2);
		int rec1=0;int rec2=0;
		try{
		// If either record is too short to read, both stay at 0 or one keeps its value, and the
		// comparison uses that.
		rec1=dataIn1.readInt();rec2=dataIn2.readInt();}catch(Exception e){}
if(rec1>rec2) return RecordComparator.FOLLOWS;
if(rec1<rec2)return RecordComparator.PRECEDES;
return RecordComparator.EQUIVALENT;
	}
	RecordStore store=null;
	int maxEntries=5;
	
	public ScoreTable(String storeName){
				try{
					store=RecordStore.openRecordStore(storeName,true);
				}catch(Exception e){
				}
	}
	public String[] getEntries(){
	// Five placeholder rows, so a table that is not full still gives five lines.
	String rows[]={"orbita","orbita","orbita","orbita","orbita"};
	
 try{
RecordEnumeration enumeration=store.enumerateRecords(null,this,false);
// Filling the rows from the last one up lists the highest scores first; MicroEmulator cannot
// walk backwards from a fresh enumeration, as a phone does.
int i=enumeration.numRecords()-1;
// Ascending order puts the lowest score in the last row. Example: stored 10, 30, 20 with
// numRecords 3 puts 10 in rows[2], 20 in rows[1] and 30 in rows[0], while rows[3] and rows[4] keep
// the placeholder.
while(enumeration.hasNextElement()){

		int id=enumeration.nextRecordId();
		ByteArrayInputStream inputStream=new ByteArrayInputStream(store.getRecord(id));
		DataInputStream dataIn=new DataInputStream(inputStream);
		try{
		String score=((""+dataIn.readInt()));
		// Reads the int first and the UTF string second, matching the order addEntry writes them.
		rows[i]=dataIn.readUTF()+"  "+(score);
		i--;
		
	}
		catch(Exception e){e.printStackTrace();}
	}
	}
	catch(Exception e){e.printStackTrace();}
return rows;
	}

/**
 * Returns the first, that is lowest, score in ascending order, or -1 when the store is empty.
 */
public int getLowestScore(){
	int score=-1;
	try{
	RecordEnumeration enumeration=store.enumerateRecords(null,this,false);
	
	// Only the first record is read, because the comparator makes it the smallest.
	if(enumeration.hasNextElement()){

		int id=enumeration.nextRecordId();
		ByteArrayInputStream inputStream=new ByteArrayInputStream(store.getRecord(id));
		DataInputStream dataIn=new DataInputStream(inputStream);
		try{
		score=dataIn.readInt();		}
		catch(Exception e){}
	}
	}catch(Exception e){}
	return score;
	}

public void removeLowest(){
try{
RecordEnumeration enumeration=store.enumerateRecords(null,this,false);
	// With ties, one of the equal lowest records is deleted; an empty store or a store error
	// leaves the store unchanged.
	if(enumeration.hasNextElement()){		
		int id=enumeration.nextRecordId();
		store.deleteRecord(id);
		}
}catch(Exception e){}
}


public void addEntry(int score,String name){
	try{
	// Evicting before the add keeps the record count at maxEntries once the table is full.
	if(store.getNumRecords()>=maxEntries){
		removeLowest();
	}
}catch(Exception e){System.out.println(e);e.printStackTrace();} //treba izbrisati najmanji skor
	ByteArrayOutputStream arrStream=new ByteArrayOutputStream();
	DataOutputStream oStream=new DataOutputStream(arrStream);
	try{
		oStream.writeInt(score);
		oStream.writeUTF(name);
	}
	catch(Exception e){}
	byte[] values=arrStream.toByteArray();
	try{
		store.addRecord(values,0,values.length);

	}
	catch(Exception e){}
}
public int count(){
	int i=0;
	try{
	i=store.getNumRecords();
	}catch(Exception e){};
	// Returns 0 when the store is missing or cannot be read.
	return i;
}




	void saveInts(int[] i){
		ByteArrayOutputStream arrStream=new ByteArrayOutputStream();
		DataOutputStream oStream=new DataOutputStream(arrStream);
		try{
			// The length prefix lets loadInts size the array before reading the values.
			oStream.writeInt(i.length);
			for(int j=0;j<i.length;j++)oStream.writeInt(i[j]);
			}
		catch(Exception e){}
		byte[] values=arrStream.toByteArray();
		try{
			store.addRecord(values,0,values.length);
		}
		catch(Exception e){}
	}
	
	int[] loadInts(){
		int[] i=null;
		int id=0;
	try{
RecordEnumeration enumeration=store.enumerateRecords(null,this,false);
	
	// Each record is decoded in ascending order of its first int, and i keeps only the last one
	// decoded.
	while(enumeration.hasNextElement()){

		id=enumeration.nextRecordId();
		ByteArrayInputStream inputStream=new ByteArrayInputStream(store.getRecord(id));
		DataInputStream dataIn=new DataInputStream(inputStream);
		int size=dataIn.readInt();
		i=new int[size];
		for(int j=0;j<size;j++)
		try{
			i[j]=dataIn.readInt();}catch(Exception e){e.printStackTrace();}
	}}catch(Exception e){e.printStackTrace();}
	try{
		// Removes the last record visited, so a stored array is handed out once; with no records
		// id stays 0 and the failed delete is ignored.
		store.deleteRecord(id);
	}catch(Exception e){}
	return i;
	}
	
	boolean hasScores(){
		int score=0;
		boolean ret=false;

		try{
			RecordEnumeration	 enumeration=store.enumerateRecords(null,this,false);
			// After the loop, score holds the first int of the last, and therefore highest,
			// record, and the method returns true only when it is positive.
			while(enumeration.hasNextElement()){
				int id=enumeration.nextRecordId();
				ByteArrayInputStream inputStream=new ByteArrayInputStream(store.getRecord(id));
				score=new DataInputStream(inputStream).readInt();					
			}
		}catch(Exception e){e.printStackTrace();}
		if(score>0)
		ret=true;
		return ret;
	}
		
	
}
