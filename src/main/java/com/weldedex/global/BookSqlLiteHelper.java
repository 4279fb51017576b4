/*
 * Stores book records in one SQLite table named "books", where every column, including the id, is
 * TEXT. onCreate builds the table, and onUpgrade drops and rebuilds it. Each CRUD method opens the
 * database, runs one statement and closes the database before it returns. The read methods copy
 * columns by position 0–8 into Book setters, so the CREATE TABLE column order and COLUMNS must
 * stay in step with those indices.
 */
package com.weldedex.global;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.LinkedList;
import java.util.List;

public class BookSqlLiteHelper extends SQLiteOpenHelper {

	/**
	 * Raising this value makes onUpgrade drop the table and create it again, which loses every
	 * stored row.
	 */
	private static final int DATABASE_VERSION = 1;
	private static final String DATABASE_NAME = "BookDB";
	private static final String TABLE_BOOKS = "books";
	
	private static final String KEY_ID 	 = "id";
	private static final String KEY_NAME = "name";
	private static final String KEY_IMAGE= "images";
	private static final String KEY_PDF  = "pdfs";
	private static final String KEY_TOPIC_COUNT = "topiccount";
	private static final String KEY_STATUS  	= "status";
	private static final String KEY_CATEGORY  	= "category";
	private static final String KEY_ISIFRAME  	= "isiframe";
	private static final String KEY_LINK  	    = "storelink";
	
	/**
	 * getBook selects with this array, while the other read methods use SELECT *, which returns
	 * columns in CREATE TABLE order. Both orders must match the getString indices: 0 id, 1 name, 2
	 * images, 3 pdfs, 4 topiccount, 5 status, 6 category, 7 isiframe, 8 storelink.
	 */
	private static final String[] COLUMNS = { KEY_ID	   , KEY_NAME    , KEY_IMAGE   ,
											  KEY_PDF 	   , KEY_TOPIC_COUNT,KEY_STATUS,
											  KEY_CATEGORY , KEY_ISIFRAME, KEY_LINK };	

	public BookSqlLiteHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// id is the primary key, so SQLite refuses a second row with an id that is already stored.
		// insert reports that by returning -1 instead of throwing, and addBook does not read that
		// value, so the old row stays as it was.
		String CREATE_BOOK_TABLE ="CREATE TABLE " + TABLE_BOOKS + " ( "
				+ KEY_ID         + " TEXT PRIMARY KEY, " 
				+ KEY_NAME       + " TEXT, " 
				+ KEY_IMAGE      + " TEXT, " 
				+ KEY_PDF        + " TEXT, "
				+ KEY_TOPIC_COUNT+ " TEXT, "
				+ KEY_STATUS     + " TEXT, "
				+ KEY_CATEGORY   + " TEXT, "
				+ KEY_ISIFRAME   + " TEXT, "
				+ KEY_LINK   + " TEXT )";
		// create book table
		db.execSQL(CREATE_BOOK_TABLE);
	}

	/**
	 * There is no migration step: any version change wipes the table and starts it empty.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Drop older books table if existed
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_BOOKS);
		// create fresh books table
		this.onCreate(db);
	}
	
	/**
	 * CRUD operations
	 * */

	public void addBook(Book book) {
		Log.e("=====addBook", book.toString());
		// Each call gets its own connection and closes it at the end, so callers never hold a
		// database handle.
		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put(KEY_ID        , book.getId());
		values.put(KEY_NAME      , book.getName());
		values.put(KEY_IMAGE     , book.getImage());
		values.put(KEY_PDF       , book.getPdflink());
		values.put(KEY_TOPIC_COUNT, book.getTopicCount());
		values.put(KEY_STATUS    , book.getStatus());
		values.put(KEY_CATEGORY  , book.getCategory());
		values.put(KEY_ISIFRAME  , book.getIsIframe());
		values.put(KEY_LINK      , book.getStorelink());

		// values always holds all nine columns, so it is never empty and no nullColumnHack is
		// needed.
		db.insert(TABLE_BOOKS, // table
				null, // nullColumnHack
				values); // key/value -> keys = column names/ values =column
							// values
		db.close();
	}

	/**
	 * Looks up one row by primary key, so at most one row can match.
	 */
	public Book getBook(String id) {
		SQLiteDatabase db = this.getReadableDatabase();
		
		String whereClause =" " +KEY_ID + " = ?";
		
		Cursor cursor = db.query(TABLE_BOOKS, COLUMNS,

				whereClause, new String[] { String.valueOf(id) },

				null, null, null, null);
		if (cursor != null)
			cursor.moveToFirst();

		Book book= new Book();
		if(cursor!=null){
			// Column indices follow the COLUMNS order that this query selects.
			book.setId(cursor.getString(0));
			book.setName(cursor.getString(1));
			book.setImage(cursor.getString(2));
			book.setPdflink(cursor.getString(3));
			book.setTopicCount(cursor.getString(4));
			book.setStatus(cursor.getString(5));
			book.setCategory(cursor.getString(6));
			book.setIsIframe(cursor.getString(7));
			book.setStorelink(cursor.getString(8));
			cursor.close();
		}
		db.close();
		return book;
	}
	
	/**
	 * Despite the parameter name, the match is on the storelink column. The method returns null
	 * when no row matches.
	 */
	public Book getBookbyPdf(String PDF) {
		SQLiteDatabase db = this.getReadableDatabase();
		
		String whereClause =" "+KEY_LINK;
		String query = "SELECT  * FROM " + TABLE_BOOKS + " where "+ whereClause +"=?";
		Book book= null;
		

		   Cursor cursor = db.rawQuery(query, new String[] { String.valueOf(PDF) });
		   
		   	  // On an empty result, moveToFirst returns false, so no Book is built and null is
		   	  // returned.
		   	  if (cursor!=null && cursor.moveToFirst()) {
				    book = new Book();
					book.setId(cursor.getString(0));
					book.setName(cursor.getString(1));
					book.setImage(cursor.getString(2));
					book.setPdflink(cursor.getString(3));
					book.setTopicCount(cursor.getString(4));
					book.setStatus(cursor.getString(5));
					book.setCategory(cursor.getString(6));
					book.setIsIframe(cursor.getString(7));
					book.setStorelink(cursor.getString(8));
			}
			if (cursor != null)
				cursor.close();
			db.close();
	   
		return book;
	}
	
	/**
	 * Builds a new list on every call, in whatever row order SQLite returns. An empty table gives
	 * an empty list, not null.
	 */
	public List<Book> getAllBooks() {

		List<Book> books = new LinkedList<Book>();
		
		SQLiteDatabase db = this.getWritableDatabase();
		// build query
		String query = "SELECT  * FROM " + TABLE_BOOKS;

		// go over each row, build book and add it to list
		Cursor cursor = db.rawQuery(query, null);

		// moveToFirst returns false on an empty table, which skips the do-while, since that loop
		// reads a row before it checks.
		if (cursor.moveToFirst()) {
			do {
				Book book= new Book();
				book.setId(cursor.getString(0));
				book.setName(cursor.getString(1));
				book.setImage(cursor.getString(2));
				book.setPdflink(cursor.getString(3));
				book.setTopicCount(cursor.getString(4));
				book.setStatus(cursor.getString(5));
				book.setCategory(cursor.getString(6));
				book.setIsIframe(cursor.getString(7));
				book.setStorelink(cursor.getString(8));
				// Add book to books
				books.add(book);
			} while (cursor.moveToNext());
		}
		cursor.close();
		db.close();
		Log.e("=====getAllBooks()", books.toString());
		return books;
	}
	/**
	 * Matches the category with SQLite "=", which is exact and case-sensitive for TEXT, so "Math"
	 * does not match "math".
	 */
	public List<Book> getAllBooksByCat(String category) {

		List<Book> books = new LinkedList<Book>();
		
		// build query
		String query = "SELECT  * FROM " + TABLE_BOOKS +" where "+
									       KEY_CATEGORY + "=?";

		SQLiteDatabase db = this.getWritableDatabase();
		// go over each row, build book and add it to list
		Cursor cursor = db.rawQuery(query, new String[] { String.valueOf(category) });

		if (cursor.moveToFirst()) {
			do {
				Book book= new Book();
				book.setId(cursor.getString(0));
				book.setName(cursor.getString(1));
				book.setImage(cursor.getString(2));
				book.setPdflink(cursor.getString(3));
				book.setTopicCount(cursor.getString(4));
				book.setStatus(cursor.getString(5));
				book.setCategory(cursor.getString(6));
				book.setIsIframe(cursor.getString(7));
				book.setStorelink(cursor.getString(8));
				// Add book to books
				books.add(book);
			} while (cursor.moveToNext());
		}
		cursor.close();
		db.close();
		return books;
	}

	/**
	 * Writes only the status and finds rows by name rather than id, so every row with that name
	 * gets the new status. Returns the number of rows changed, or 0 when none match.
	 */
	public int updateBook(Book book) {

		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put(KEY_STATUS , book.getStatus());
		int i = db.update(TABLE_BOOKS, // table
				values, // column/value
				KEY_NAME + " = ?", // selections
				new String[] { String.valueOf(book.getName()) }); // selection
		db.close();
		return i;

	}
	
	/**
	 * Removes every row but keeps the table and its schema.
	 */
	public  void deleteAll(){
		SQLiteDatabase db =this.getWritableDatabase();
		db.execSQL("delete from "+ TABLE_BOOKS);
		db.close();
	}
}
