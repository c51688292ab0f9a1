/*
 * Looks up a province, city and district hierarchy stored in the SQLite table t_area, inside the
 * file at SdcardConfig.ADDRESS_DB_CACHE_FILE that copyDb fills from the bundled "address.db"
 * asset. Provinces are rows with parent_code 0, and their children are found by passing a code as
 * parent_code. getAddress joins names looked up by area_code. Every query method opens the file,
 * reads inside a transaction and closes the database itself, so no connection is kept between
 * calls.
 */
package cn.torvozo.msshop.logic.business;

import android.content.Context;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.torvozo.msshop.data.bean.AddressEnitity;
import cn.torvozo.msshop.data.cache.AppDataCache;
import cn.torvozo.msshop.data.config.SdcardConfig;
import cn.torvozo.msshop.util.StringUtils;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class AddressHelper
{
	private static AddressHelper sAddressHelper;

	/**
	 * Creates the instance lazily; the method is synchronized so concurrent first calls share one
	 * instance. The helper keeps no other state.
	 */
	public static synchronized AddressHelper getInstance()
	{
		if (sAddressHelper == null)
		{
			sAddressHelper = new AddressHelper();
		}
		return sAddressHelper;
	}

	/**
	 * Relies on select * returning area_code, area_name and parent_code as columns 0, 1 and 2;
	 * reordering the table's columns would mix up the fields.
	 */
	public List<AddressEnitity> getAllProv()
	{
		List<AddressEnitity> provs = new ArrayList<AddressEnitity>();
		SQLiteDatabase db = SQLiteDatabase.openDatabase(
				SdcardConfig.ADDRESS_DB_CACHE_FILE, null,
				SQLiteDatabase.OPEN_READWRITE);
		// openDatabase throws when the file cannot be opened, for example before copyDb has
		// written it; if it returns a database that is not open, the result is an empty list.
		if (db.isOpen())
		{
			db.beginTransaction();
			Cursor cursor = db.rawQuery(
					"select * from t_area where parent_code=0", null);
			while (cursor.moveToNext())
			{
				AddressEnitity enitity = new AddressEnitity();
				String area_code = cursor.getString(0);
				String area_name = cursor.getString(1);
				String parent_code = cursor.getString(2);
				enitity.setAreaCode(area_code);
				enitity.setAreaName(area_name);
				enitity.setParentCode(parent_code);
				provs.add(enitity);
			}
			db.setTransactionSuccessful();
			db.endTransaction();
			cursor.close();
			db.close();
		}
		return provs;
	}

	/**
	 * Returns the rows whose parent_code equals the given code. String.valueOf turns a null code
	 * into the text "null", which matches only a row whose parent_code is that text.
	 */
	public List<AddressEnitity> getCitys(String provCode)
	{
		List<AddressEnitity> citys = new ArrayList<AddressEnitity>();
		SQLiteDatabase db = SQLiteDatabase.openDatabase(
				SdcardConfig.ADDRESS_DB_CACHE_FILE, null,
				SQLiteDatabase.OPEN_READWRITE);
		if (db.isOpen())
		{
			db.beginTransaction();
			Cursor cursor = db.rawQuery(
					"select * from t_area where parent_code= ?",
					new String[] { String.valueOf(provCode) });
			while (cursor.moveToNext())
			{
				AddressEnitity enitity = new AddressEnitity();
				String area_code = cursor.getString(0);
				String area_name = cursor.getString(1);
				String parent_code = cursor.getString(2);
				enitity.setAreaCode(area_code);
				enitity.setAreaName(area_name);
				enitity.setParentCode(parent_code);
				citys.add(enitity);
			}
			db.setTransactionSuccessful();
			db.endTransaction();
			cursor.close();
			db.close();
		}
		return citys;
	}

	/**
	 * count(*) always returns one row. moveToFirst fetches it before the transaction ends, so
	 * getInt(0) afterwards reads a value that has already been loaded.
	 */
	public int getCitysCount(String provCode)
	{
		int count = 0;
		SQLiteDatabase db = SQLiteDatabase.openDatabase(
				SdcardConfig.ADDRESS_DB_CACHE_FILE, null,
				SQLiteDatabase.OPEN_READWRITE);
		if (db.isOpen())
		{
			db.beginTransaction();
			Cursor cursor = db.rawQuery(
					"select count(*) from t_area where parent_code=?",
					new String[] { String.valueOf(provCode) });
			cursor.moveToFirst();
			db.setTransactionSuccessful();
			db.endTransaction();
			count = cursor.getInt(0);
			cursor.close();
			db.close();
		}
		return count;
	}

	/**
	 * Runs the same query as getCitys, so both return identical rows for the same code; only the
	 * caller's choice of code makes it a district lookup.
	 */
	public List<AddressEnitity> getAreas(String cityCode)
	{
		List<AddressEnitity> areas = new ArrayList<AddressEnitity>();
		SQLiteDatabase db = SQLiteDatabase.openDatabase(
				SdcardConfig.ADDRESS_DB_CACHE_FILE, null,
				SQLiteDatabase.OPEN_READWRITE);
		if (db.isOpen())
		{
			db.beginTransaction();
			Cursor cursor = db.rawQuery(
					"select * from t_area where parent_code= ?",
					new String[] { String.valueOf(cityCode) });
			while (cursor.moveToNext())
			{
				AddressEnitity enitity = new AddressEnitity();
				String area_code = cursor.getString(0);
				String area_name = cursor.getString(1);
				String parent_code = cursor.getString(2);
				enitity.setAreaCode(area_code);
				enitity.setAreaName(area_name);
				enitity.setParentCode(parent_code);
				areas.add(enitity);
			}
			db.setTransactionSuccessful();
			db.endTransaction();
			cursor.close();
			db.close();
		}
		return areas;
	}

	public int getAreasCount(String cityCode)
	{
		int count = 0;
		SQLiteDatabase db = SQLiteDatabase.openDatabase(
				SdcardConfig.ADDRESS_DB_CACHE_FILE, null,
				SQLiteDatabase.OPEN_READWRITE);
		if (db.isOpen())
		{
			db.beginTransaction();
			Cursor cursor = db.rawQuery(
					"select count(*) from t_area where parent_code=?",
					new String[] { String.valueOf(cityCode) });
			cursor.moveToFirst();
			db.setTransactionSuccessful();
			db.endTransaction();
			count = cursor.getInt(0);
			cursor.close();
			db.close();
		}
		return count;
	}

	/**
	 * Produces names joined by two spaces, with a trailing separator, looked up by area_code. An
	 * empty or "-1" city code stops after the province, giving for example "Name  ", and an empty
	 * or "-1" district code stops after the city.
	 */
	public String getAddress(String provCode, String cityCode,
			String areaCode)
	{
		StringBuilder address = new StringBuilder();
		SQLiteDatabase db = SQLiteDatabase.openDatabase(
				SdcardConfig.ADDRESS_DB_CACHE_FILE, null,
				SQLiteDatabase.OPEN_READWRITE);
		if (db.isOpen())
		{
			db.beginTransaction();
			Cursor cursor1 = db.rawQuery(
					"select * from t_area where area_code= ?",
					new String[] { String.valueOf(provCode) });
			while (cursor1.moveToNext())
			{
				address.append(cursor1.getString(1) + "  ");
			}
			cursor1.close();
			// Each early return must end the transaction and close the database itself, because it
			// skips the cleanup at the end of the method.
			if (StringUtils.isEmpty(cityCode) || cityCode.equals("-1"))
			{
				db.setTransactionSuccessful();
				db.endTransaction();
				db.close();
				return address.toString();
			}
			Cursor cursor2 = db.rawQuery(
					"select * from t_area where area_code= ?",
					new String[] { String.valueOf(cityCode) });
			while (cursor2.moveToNext())
			{
				// City rows named "市辖区" or "县" show no name but keep their place, so the
				// district stays the third part.
				if (!cursor2.getString(1).equals("市辖区")
						&& !cursor2.getString(1).equals("县"))
					address.append(cursor2.getString(1));
				address.append("  ");
			}
			cursor2.close();
			if (StringUtils.isEmpty(areaCode) || areaCode.equals("-1"))
			{
				db.setTransactionSuccessful();
				db.endTransaction();
				db.close();
				return address.toString();
			}
			Cursor cursor3 = db.rawQuery(
					"select * from t_area where area_code= ?",
					new String[] { String.valueOf(areaCode) });
			while (cursor3.moveToNext())
			{
				address.append(cursor3.getString(1) + "  ");
			}
			cursor3.close();
			db.setTransactionSuccessful();
			db.endTransaction();
			db.close();
		}
		return address.toString();
	}

	/**
	 * Runs on the caller's thread (the address forms call it from their own background thread and
	 * read the success flag right after it returns) and only while the success flag is unset. Any
	 * existing file is deleted before copying. The flag turns true only after the whole asset is written, so a
	 * failed copy is retried on the next call. The query methods open the file directly, so they
	 * see it only after the copy has run.
	 */
	public void copyDb(final Context context)
	{
		if (!AppDataCache.getInstance(context).getIsAddressDbCopySuccess())
		{
			new Thread(new Runnable()
			{
				@Override
				public void run()
				{
					File db_file = new File(
							SdcardConfig.ADDRESS_DB_CACHE_FILE);
					if (db_file.exists())
					{
						db_file.delete();
					}
					InputStream input_stream = null;
					FileOutputStream output_stream = null;
					try
					{
						db_file.createNewFile();
						AssetManager asset = context.getAssets();
						input_stream = asset.open("address.db");
						output_stream = new FileOutputStream(
								db_file);
						// Copies in 512-byte chunks until read returns -1 at end of stream; a
						// 1300-byte asset is written as 512, 512 and 276 bytes.
						byte[] buffer = new byte[512];
						int readout_size = input_stream.read(buffer);
						while (readout_size > 0)
						{
							output_stream.write(buffer, 0, readout_size);
							readout_size = input_stream.read(buffer);
						}
						// The streams are closed before the flag is set, so a failure while
						// closing goes to the catch and leaves the flag false.
						input_stream.close();
						output_stream.close();
						AppDataCache.getInstance(context)
								.setIsAddressDbCopySuccess(true);
					} catch (Exception e)
					{
						e.printStackTrace();
						AppDataCache.getInstance(context)
								.setIsAddressDbCopySuccess(false);
					} finally
					{
						// These closes cover the cases where an exception skipped the explicit
						// closes above.
						closeQuietly(input_stream);
						closeQuietly(output_stream);
					}
				}
			}).run();
		}
	}

	/**
	 * Ignores null, and prints an IOException instead of throwing it, so cleanup in finally never
	 * hides the exception that caused it.
	 */
	private static void closeQuietly(Closeable closeable)
	{
		if (closeable == null)
		{
			return;
		}
		try
		{
			closeable.close();
		} catch (IOException e)
		{
			e.printStackTrace();
		}
	}

}
