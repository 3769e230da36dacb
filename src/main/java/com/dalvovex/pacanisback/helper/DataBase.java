/*
 * Wraps a prepackaged SQLite game database. On construction it copies the bundled asset file over
 * an empty database when none can be opened, then opens it read-write into the public database
 * field, which every query and save method uses. Query methods return raw Cursors that the caller
 * must close, or null when the query throws; writers update rows matched by _id. update() waits
 * eight seconds and, if the stored version is below DATABASE_VERSION, runs Updater on a thread
 * pool to apply per-version SQL from DataBaseUpdateInfo. close() first saves the player's state
 * through saveAllData, and saveMD5 stores a digest of the file in shared preferences.
 */
package com.dalvovex.pacanisback.helper;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.AsyncTask;
import android.os.CountDownTimer;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import com.dalvovex.pacanisback.MainActivity;
import com.dalvovex.pacanisback.map_fragments.bank.TaskTheft;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Calendar;

/**
 * Класс работы с базой данных, хранимой в папке приложения
 * Требуется заранее скопировать базу данных в приложение
 */


public class DataBase extends SQLiteOpenHelper {

	 //путь к базе данных вашего приложения
	public static String DB_PATH;
	/**
	 * Also the asset file name: copyDataBase opens the asset under this same name, so the asset
	 * and the local file must be named alike.
	 */
	public static String DB_NAME;//имя базы данных
	/**
	 * Opened once by openDataBase and null until then; every other method assumes it is set.
	 */
	public SQLiteDatabase database;
	public final Context context; //Контекст нужен для работы с assets
	/**
	 * Serves both as the helper's version and as the target of Updater, which runs every step from
	 * the stored version plus one up to this number. Raising it makes update() apply the new steps
	 * on the next start.
	 */
	public static final int DATABASE_VERSION = 43;


    //Таблица с общими данными
    public static final String TABLE_LOCAT = "TAB_LOCATION";

    //Таблица с игроком
    public static final String TABLE_PERS = "TAB_PERS";
    public static final String PERS_NICK = "nick_name";
    public static final String PERS_MONEY = "money";
    public static final String PERS_REP = "reputation";
    public static final String PERS_STR = "str";

    //таблица персонажей НПС
    public static final String TABLE_NPC = "TAB_NPC_PERS";

    //таблица предметов
    public static final String TABLE_ITEM = "TAB_ITEM";
    public static final String ITEM_NAME = "item_name";
    public static final String ITEM_TYPE = "item_type";
    public static final String NPC_ISMEMBER = "isMember";

    //таблица инвенторя
    public static final String TABLE_INVENTORY = "TAB_INVENTORY";
    //Таблица квестовой информации
    public static final String TABLE_QUEST = "TAB_QUEST_POOL";
    public static final String TABLE_QUEST_ANS = "TAB_QUEST_ANSWERS";
    public static final String TABLE_QUEST_FAIL = "TAB_QUEST_FAIL";
    public static final String TABLE_QUEST_REW = "TAB_QUEST_REWARD";
    public static final String TABLE_QUEST_NEEDS = "TAB_QUEST_NEED";
    public static final String TABLE_QUEST_ENEMY = "TAB_QUEST_ENEMY";
    public static final String TABLE_QUEST_ENEMY_LVL = "TAB_QUEST_ENEMY_LVL";


    public static final String QUEST_LOCATION = "id_location";
    public static final String F_ID = "_id";

    /**
     * Holds the pending verify check; verify clears it before posting again, so only one check
     * waits at a time.
     */
    Handler handler;

	/**
	 * Конструктор
	 * Принимает и сохраняет ссылку на переданный контекст для доступа к ресурсам приложения
	 * @param context
	 * @param DB_NAME название файла с базой данных
	 */

public DataBase(Context context, String DB_NAME) {
		// onCreate and onUpgrade below are empty, so the helper never changes the schema itself;
		// versions are tracked through getVersion/setVersion by update() and Updater.
		super(context, DB_NAME, null, DATABASE_VERSION);
		this.context = context;

	    // The folder is the one where getReadableDatabase() creates the file that the asset
	    // replaces. If the context gives none (NullPointerException), the path is built from the
	    // fixed package name instead. DB_PATH and DB_NAME are static, so the last constructed
	    // instance sets them for all instances.
	    try{
	    DB_PATH = this.context.getDatabasePath(DB_NAME).getParent() + "/";
	    this.DB_NAME = DB_NAME;

        // Copies the asset if needed, opens the file and schedules the verify check.
        openDataBase();
	    }catch (NullPointerException e){
		    DB_PATH = String.format("//data//data//%s//databases//", "com.dalvovex.pacanisback");
		    this.DB_NAME = DB_NAME;

		    openDataBase();
	    }
	}

	public void update(){
		try{
			// Interval equals the total time, so onTick has no work and onFinish fires once after
			// 8 seconds.
			new CountDownTimer(8000, 8000){

				@Override
				public void onTick(long millisUntilFinished) {

				}

				@Override
				public void onFinish() {
					if(database.isOpen()){

					// A version of 0 is raised to 1 without running any step. With a stored
					// version of 40, Updater applies steps 41, 42 and 43.
					if(database.getVersion() == 0){
						database.setVersion(1);
					}else if(database.getVersion() < DATABASE_VERSION) {
						MainActivity.pd = new ProgressDialog(context);
						new Updater().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, database);
					}}else{
						// Restarts the same timer, so the check repeats every 8 seconds until the
						// database is open.
						start();
					}
				}
			}.start();
		}catch (Exception e){

		}

	}

	/**
	 * Rewinds the stored version so the next update() replays the steps after ver, and sets the
	 * "reupdate" flag that makes Updater skip SQL index 3 and 4; onPostExecute clears the flag.
	 * Versions 0 and 1 are left untouched.
	 */
	public void setReupdate(int ver){
		if(database.getVersion() > 1){
			database.setVersion(ver);
			SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
			sp.edit().putBoolean("reupdate", true).apply();
		}
	}

	public boolean isOpen(){
		return database.isOpen();
	}
	//Создает базу из assets, если она еще не создана
	public void createDataBase(){
		boolean dbExist = checkDataBase(); //проверяем, есть ли база?
		if(!dbExist){ //если нет, то
		//Вызов пустой базы, чтобы система ее создала
		this.getReadableDatabase();
		try {
		//Копирование базы из папки assets вместо только что созданной пустой
		copyDataBase();
		} catch (IOException e) {
			Log.e(this.getClass().toString(), "Copying error");
			// Error is unchecked, so a failed copy stops the constructor instead of leaving an
			// empty database.
			throw new Error("Error copying database!");
		}
		} else{
			Log.i(this.getClass().toString(), "Database already exists");

			}
		}
	/*
	 * Проверка, существует ли уже база, чтобы случайно не перезаписать файл
	 */
	private boolean checkDataBase(){

			// Existence is tested by opening the file read-only: a missing or unreadable file
			// throws SQLException, leaves checkDb null and makes createDataBase copy the asset.
			SQLiteDatabase checkDb = null;
		try{
			String myPath = DB_PATH + DB_NAME;
			checkDb = SQLiteDatabase.openDatabase(myPath, null,SQLiteDatabase.OPEN_READONLY);
		} catch(SQLException e){
			Log.e(this.getClass().toString(), "Error while checking db");
			}
			if(checkDb != null){

				checkDb.close();

			}
		return checkDb != null ? true : false;
	}

	/*
	 * Копирует базу из папки assets вместо локальной БД
	 * Выполняется путем копирования потока байтов.
	 */
	private void copyDataBase() throws IOException{
		//Открываем БД из assets как входящий поток
		InputStream myInput = context.getAssets().open(DB_NAME);
		//Путь к БД
		String outFileName = DB_PATH + DB_NAME;
		//Открываем пустую базу данных как исходящий поток
		OutputStream myOutput = new FileOutputStream(outFileName);
		int length;
		//перемещаем байты из входящего файла в исходящий
		byte[] buffer = new byte[1024];
		// read returns -1 at end of stream, which ends the loop; writing only length bytes keeps
		// the last partial chunk from being padded.
		while ((length = myInput.read(buffer))>0){
		myOutput.write(buffer, 0, length);
		}
		//закрываем потоки
		myOutput.close();
		myInput.close();
		}
	//открываем локальную БД
	public SQLiteDatabase openDataBase() throws SQLException {
		String myPath = DB_PATH + DB_NAME;
		// Later calls reuse the open instance and skip the copy, but still schedule verify again.
		if(database == null){
			createDataBase();
			database = SQLiteDatabase.openDatabase(myPath, null,SQLiteDatabase.OPEN_READWRITE);
		}
		verify();
		return database;
		}

	/**
	 * Does nothing on a non-rooted device. Otherwise, after 1800 ms it asks
	 * MainActivity.bully.isVerified(); on failure it reads a stored long with a fixed default and
	 * calls killChar(-1) when the stored value is neither that default nor zero.
	 */
	public void verify(){
		if(RootUtil.isDeviceRooted()){
			Runnable runnable = new Runnable() {
				@Override
				public void run() {if(!MainActivity.bully.isVerified()){
					SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
					if(sp.getLong("nnuYs_YNI", 21642345111L) != 21642345111L && sp.getLong("nnuYs_YNI", 21642345111L) != 0){
						MainActivity.player.killChar(-1);
					}else {sp.edit().putLong("nnuYs_YNI", 21642325112L);}
				}else {Log.e("Проверка базы данных", "слава богу, всё ок");}}
			};
			// Dropping earlier callbacks keeps repeated openDataBase calls from stacking several
			// checks.
			if(handler != null){
				handler.removeCallbacksAndMessages(null);
			}
			handler = new Handler();
			handler.postDelayed(runnable, 1800);
		}
	}
	public boolean isVerified(){
		return true;
	}
	/**
	 * Stores the file digest joined by '#' to the current clock under one key, beside two fixed
	 * strings under two other keys. With isFinish set, finishes the activity when the context is a
	 * MainActivity; any other context throws ClassCastException, which is caught.
	 */
	public void saveMD5(boolean isFinish){
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(MainActivity.sharedCtx).edit();
		String st = getDbMD5();
		// Milliseconds since the epoch, taken from Calendar.
		Long seconds = Calendar.getInstance().getTimeInMillis();
		editor.putString("sR-this_YNU", "7zy5488b4g594chbf59f711110a921fc#144355454440");
		editor.putString("sR-YNU", st +  "#" + seconds);
		editor.putString("sR-YNE", "dfkj488b4g594cbbf59f568gsga9992c#144355454440s");
		editor.apply();
		Log.e("MD5 is SAVED:", st);
		if(isFinish){
			try {
				MainActivity activity = (MainActivity)context;
				if (activity != null) {
					activity.finish();
				}
			}catch (Exception e){

			}

		}
	}

	/**
	 * Streams the file at database.getPath() through MD5 in 1024-byte chunks and returns 32
	 * lowercase hex characters, or the fixed error text when reading or hashing fails.
	 */
	public String getDbMD5(){
		try (FileInputStream fis = new FileInputStream(database.getPath())) {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] dataBytes = new byte[1024];

			int nread = 0;
			while ((nread = fis.read(dataBytes)) != -1) {
				md.update(dataBytes, 0, nread);
			}

			byte[] mdbytes = md.digest();
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < mdbytes.length; i++) {
				// Adding 0x100 and dropping the first character gives two digits with a leading
				// zero: byte 0x0A becomes 266, "10a", then "0a"; byte -1 masks to 255, becomes
				// 511, "1ff", then "ff".
				sb.append(Integer.toString((mdbytes[i] & 0xff) + 0x100, 16).substring(1));
			}

			return sb.toString();
		}catch (IOException | NoSuchAlgorithmException e){
			return "ERROR AT MD5 CALCULATE";
		}
	}
	   @Override
	    public void close() {


		   // Saving must happen while the database is still open; the save result only chooses the
		   // log line, and both branches close it.
		   if (database != null) {
			   Log.e(DB_NAME, "Database is closed");

			   if(saveAllData(false).equals("all_ok")){
				database.close();
				   Log.e("DATABASE SAVED ALL OK", "OKOK");}
			   else {
				   database.close();
					Log.e("DATABASE SAVED ALL FAIL", "FAILFAILFAIL");}
		   }
	        // Closes whatever the helper opened itself, such as the database opened by
	        // getReadableDatabase during the copy.
	        super.close();

	    }

	/**
	 * Returns "player_null" without a player, "fail" when the band or district save returns false,
	 * otherwise "all_ok". The saves share one transaction: ending it without
	 * setTransactionSuccessful rolls back every write made in it, the inventory included. When the
	 * database is closed nothing is saved and "all_ok" is still returned.
	 */
	public String saveAllData(boolean isCreatePlayer){
		if(MainActivity.player != null){

		if(database.isOpen()) {
			database.beginTransaction();
	// isCreatePlayer skips the inventory save.
	if(!isCreatePlayer){
			MainActivity.player.inventory.saveInventory();
	}
				if(!MainActivity.player.banda.saveBanda()){
					database.endTransaction();
					return "fail";}
				if (!MainActivity.player.districts.saveDistrict()) {
					database.endTransaction();
					return "fail";}
					MainActivity.player.savePlayer();


				database.setTransactionSuccessful();
				database.endTransaction();
		}
			return "all_ok";
		}else{ 	return "player_null";		}
		}


	/**
	 * The schema comes from the copied asset, so there is nothing to create here.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) 	{
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {}



	// возвращает данные игрока
	public Cursor getPlayerData() {
        // The player is the single row with _id 1.
        Cursor mCursor = null;
        try {
			mCursor = database.rawQuery("SELECT * FROM TAB_PERS WHERE _id = ?",
					 new String[]{"1"});

        }catch (SQLException e){Log.e(this.getClass().toString(), "Error SQLQuery");}
        return mCursor;
    }

	public void setPlayerData(ContentValues cv){
		try {

			database.update("TAB_PERS", cv, "_id = ?", new String[]{"1"});

		}catch (SQLException e){Log.e(this.getClass().toString(), "Error SQLQuery");}
	}

	// возвращает предметы инвентаря вместе с их данными
	public Cursor getInventory(String Condition) {
		Cursor mCursor = null;
		try {
			// Only items present in the inventory come back, with the columns of both tables
			// joined on id_item.
			mCursor = database.rawQuery("SELECT * FROM TAB_ITEM as item INNER JOIN TAB_INVENTORY as inventory ON item._id=inventory.id_item", new String[]{});
		}catch (SQLException e){Log.e(this.getClass().toString(), "Error SQLQuery");}
		return mCursor;
	}

	public Cursor getAllItems() {
		Cursor mCursor = null;
		try {
			mCursor = database.rawQuery("SELECT * FROM TAB_ITEM", new String[]{});
		}catch (SQLException e){Log.e(this.getClass().toString(), "Error SQLQuery");}
		return mCursor;
	}

	public Cursor getAllItemsMedium() {
		Cursor mCursor = null;
		try {
			// Strictly below 12000: an item costing 12000 is left out.
			mCursor = database.rawQuery("SELECT * FROM TAB_ITEM WHERE item_cost < 12000 ", new String[]{});
		}catch (SQLException e){Log.e(this.getClass().toString(), "Error SQLQuery");}
		return mCursor;
	}

	public Cursor getAllItemsSmall() {
		Cursor mCursor = null;
		try {
			// Strictly below 6000: an item costing 6000 appears in getAllItemsMedium only.
			mCursor = database.rawQuery("SELECT * FROM TAB_ITEM WHERE item_cost < 6000 ", new String[]{});
		}catch (SQLException e){Log.e(this.getClass().toString(), "Error SQLQuery");}
		return mCursor;
	}

	/**
	 * Replaces the whole table: all rows are deleted and the table's AUTOINCREMENT counter in
	 * sqlite_sequence is reset, so new rows are numbered from 1 again. A null or empty array
	 * leaves the table as it is, and the method returns true in every case.
	 */
	public boolean setInventory(ContentValues[] cv){
		if(cv != null) {
			if (cv.length != 0) {
				try {
					database.delete("TAB_INVENTORY", null, null);

					database.delete("sqlite_sequence", "name='TAB_INVENTORY'", null);
					Log.e("Inventory class:", "DELETE");
					for (int i = 0; i < cv.length; i++) {
						try {
							database.insert("TAB_INVENTORY", null, cv[i]);
						}catch (SQLException e){Log.e(this.getClass().toString(), "Error SQLQuery at cv" + Integer.toString(i));}
					}
					Log.e("Inventory class:", "SAVED");
				} catch (IllegalStateException e) {
				}
			}
		}
		return true;
	}

	/**
	 * Each ContentValues must carry its own _id, which picks the row to update; an entry whose
	 * update throws is logged and skipped, and true is returned regardless.
	 */
	public boolean setBand(ContentValues[] cv){

		for(int i = 0; i < cv.length; i++) {
			try {
				String where = "_id=?";
				String[] whereArgs = {cv[i].getAsString("_id")};

				database.update("TAB_NPC_PERS", cv[i], where, whereArgs);

			} catch (SQLException e) {
				Log.e(this.getClass().toString(), "Error SQLQuery SET BANDIT");
			}
		}
		return true;
	}

	public boolean setLocationData(ContentValues[] cv){

		for(int i = 0; i < cv.length; i++) {
			try {
				// Null entries are skipped, so callers can leave gaps in the array.
				if(cv[i] != null) {
					String where = "_id=?";
					String[] whereArgs = {cv[i].getAsString("_id")};
					database.update("TAB_LOCATION", cv[i], where, whereArgs);
				}
			} catch (SQLException e) {
				Log.e(this.getClass().toString(), "Error SQLQuery SET LOCATION");
			}
		}
		return true;
	}

	public Cursor getLocationData() {
		Cursor mCursor = null;
		try {
			mCursor = database.rawQuery("SELECT * FROM TAB_LOCATION", new String[]{});
			// Logs the row count; when the query throws, null is returned.
			Log.e(this.getClass().toString(), Integer.toString(mCursor.getCount()));
		}catch (SQLException e){Log.e(this.getClass().toString(), "Error SQLQuery");}
		return mCursor;
	}

	public Cursor getItemData(int id) {
		Cursor mCursor = null;
		try {
			mCursor = database.rawQuery("SELECT * FROM TAB_ITEM WHERE _id = ?", new String[]{Integer.toString(id)});
		}catch (SQLException e){Log.e(this.getClass().toString(), "Error SQLQuery" + id);
			}catch (Exception e){Toast.makeText(context, "Произошла ошибка №315 сообщите о ней на почту SUPPORT@GAMESTUDIO.EXAMPLE, чтобы получить предмет, который не получили. Просим прощения за неудобства", Toast.LENGTH_LONG).show();}
		return mCursor;
	}

	public Cursor getLocationQuestList(String locaName){
		Cursor mCursor = null;
		try {
			mCursor = database.rawQuery("SELECT * FROM TAB_QUEST_POOL WHERE id_location = ?", new String[]{locaName});
		}catch (SQLException e){Log.e(this.getClass().toString(), "Error SQLQuery");}
		return mCursor;
	}


	public Cursor getQuestAnswers(String id){
		Cursor mCursor = null;
		try {
			// id is placed directly into the SQL text, so it must be a valid SQL value such as a
			// quest number.
			mCursor = database.rawQuery("SELECT * FROM TAB_QUEST_ANSWERS as answer INNER JOIN TAB_QUEST_NEED as needs ON answer.answer_condition=needs._id WHERE answer.id_quest = " + id, new String[]{});
		}catch (SQLException e){Log.e(this.getClass().toString(), "Error SQLQuery Quest Answers id = " + id);}
		return mCursor;
	}
	public Cursor getQuestAnswersForJournal(String[] ids){
		Cursor mCursor = null;
		String whereARG = "";
		// Builds a comma list: {"5", "12", "40"} gives "5,12,40" and the query becomes IN
		// (5,12,40). An empty array gives an empty list, so null is returned.
		for(int i = 0; i < ids.length; i++){
			if(i != ids.length-1){
				whereARG = whereARG +ids[i] + ",";
			}else{
				whereARG = whereARG +ids[i];
			}
		}
		if(!whereARG.equals("")){
			try {
				mCursor = database.rawQuery("SELECT * FROM TAB_QUEST_POOL WHERE _id IN (" + whereARG + ")", new String[]{});
			}catch (SQLException e){Log.e(this.getClass().toString(), "Error SQLQuery Quest Answers");}
		}
		return mCursor;
	}
	public Cursor getQuest(String[] ids){
		Cursor mCursor = null;
		// Only the first id is used; an empty string returns null.
		String whereARG = ids[0];

		if(!whereARG.equals("")){
			try {
				mCursor = database.rawQuery("SELECT * FROM TAB_QUEST_POOL WHERE _id = " + whereARG, new String[]{});
			}catch (SQLException e){Log.e(this.getClass().toString(), "Error SQLQuery Quest getQuest ONE");}
		}
		return mCursor;
	}

	public Cursor getReward(String[] ids){
		Cursor mCursor = null;
		String whereARG = ids[0];

		if(!whereARG.equals("")){
			try {
				mCursor = database.rawQuery("SELECT * FROM TAB_QUEST_REWARD WHERE _id = ?", new String[]{whereARG});
			}catch (SQLException e){Log.e(this.getClass().toString(), "Error SQLQuery Quest getQuest ONE");}
		}
		return mCursor;
	}

	public Cursor getFail(String[] ids){
		Cursor mCursor = null;
		String whereARG = ids[0];
		// идентификатор провала: "fail" вместо первых трех символов id квеста
		whereARG = "fail" + new StringBuilder(whereARG).delete(0,3).toString();
		if(!whereARG.equals("")){
			try {
				mCursor = database.rawQuery("SELECT * FROM TAB_QUEST_FAIL WHERE _id = ?", new String[]{whereARG});
			}catch (SQLException e){Log.e(this.getClass().toString(), "Error SQLQuery Quest getQuest ONE");}
		}
		return mCursor;
	}

/**
 * Deactivates the old quest and activates the new one in one transaction; is_active is stored as
 * the text 'false' or 'true'.
 */
public void reactive(int q_id_old, int q_id_new) {

	try {
		ContentValues cv = new ContentValues();
		cv.put("is_active", "false");
		String where = "_id=?";
		String[] whereArgs = {Integer.toString(q_id_old)};
		String[] whereArgs1 = {Integer.toString(q_id_new)};
		database.beginTransaction();
		database.update("TAB_QUEST_POOL", cv, where, whereArgs);
		// put replaces the previous value, so the same ContentValues is reused for the second row.
		cv.put("is_active", "true");
		database.update("TAB_QUEST_POOL", cv, where, whereArgs1);

		database.setTransactionSuccessful();
		database.endTransaction();
	} catch (SQLException e) {
		Log.e(this.getClass().toString(), "Error SQLQuery SET QUEST reactive");
	}
}

public void disactive(int q_id_old) {

	try {
		ContentValues cv = new ContentValues();
		cv.put("is_active", "false");
		String where = "_id=?";
		String[] whereArgs = {Integer.toString(q_id_old)};

		database.beginTransaction();
		database.update("TAB_QUEST_POOL", cv, where, whereArgs);
		database.setTransactionSuccessful();
		database.endTransaction();
	} catch (SQLException e) {
		Log.e(this.getClass().toString(), "Error SQLQuery SET QUEST DISACTIVE");
	}
}
	/**
	 * Returns false when no row has q_id (zero rows updated) or when the update throws.
	 */
	public boolean active(int q_id){
boolean res = true;
		try {
		ContentValues cv = new ContentValues();
		cv.put("is_active", "true");
		String where = "_id=?";
		String[] whereArgs = {Integer.toString(q_id)};

		database.beginTransaction();
		int rows;
		rows = database.update("TAB_QUEST_POOL", cv, where, whereArgs);
		database.setTransactionSuccessful();
		database.endTransaction();
			if(rows==0){res = false;}
	} catch (SQLException e) {
		res = false;
		e.printStackTrace();
	}

		return res;
	}

	public Cursor getEnemyFight(String id_target){
		Cursor mCursor = null;

		try {
			// Joins each enemy level to its targets through lvl_name; id_target is placed directly
			// into the SQL text.
			mCursor = database.rawQuery("SELECT * FROM TAB_QUEST_ENEMY_LVL as enemy INNER JOIN TAB_QUEST_ENEMY as target ON enemy._id=target.lvl_name WHERE target.id_target = " + id_target, new String[]{});
		}catch (SQLException e){Log.e(this.getClass().toString(), "Error SQLQuery");}
		return mCursor;
	}

	public boolean isQuestExists(int q_id){
		boolean exists = true;
		// The cursor is closed here, unlike the Cursor-returning getters.
		Cursor c = database.rawQuery("SELECT * FROM TAB_QUEST_POOL WHERE _id = " + q_id, new String[]{});
		if(c.getCount() == 0) {
			exists = false;
		}

		c.close();
		return exists;
	}

	public boolean isFightExists(int fight_id){
		boolean exists;
		Cursor c = database.rawQuery("SELECT * FROM TAB_QUEST_ENEMY WHERE id_target = " + fight_id, new String[]{});
		if(c.getCount() != 0) {
			exists = true;
		}else{
			exists = false;
		}
		c.close();
		Log.e(Boolean.toString(exists), "Error SQLQuery");
		return exists;
	}

		public void stopBankAttack() {
			try {
				// Bounds are strict: quests 951 to 994 are deactivated, while 950 and 995 are not.
				database.execSQL("UPDATE TAB_QUEST_POOL SET is_active = 'false' WHERE _id > 950 AND _id < 995 ");
				TaskTheft.stopTheft();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	public Cursor getBand(){
		Cursor mCursor = null;
		try {
			mCursor = database.rawQuery("SELECT * FROM TAB_NPC_PERS", new String[]{});

		}catch (SQLException e){Log.e(this.getClass().toString(), "Error SQLQuery");}
		return mCursor;
	}

/**
 * Applies every version step after the stored one on a background thread. Each step runs its
 * repair statements, then a pair of statement sets: SQLs[0] is tried first and SQLs[1] is the
 * fallback for the same slot when it throws. The version is written only in onPostExecute, so an
 * interrupted run starts again from the old version.
 */
private class Updater extends AsyncTask<SQLiteDatabase, String, Boolean>{
	@Override
	protected Boolean doInBackground(SQLiteDatabase... params) {

		int old_ver = params[0].getVersion();
		// Number of steps left, shown in the dialog: a stored version of 41 gives 2.
		int progress = DATABASE_VERSION - old_ver;
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(MainActivity.sharedCtx);
		for(int i = old_ver; i < DATABASE_VERSION; i++){
			String[] repair = DataBaseUpdateInfo.getRepairInfos(i + 1);
			if(repair != null){
				for(int j = 0; j < repair.length; j++) {
					// Each repair statement commits in a transaction of its own.
					params[0].beginTransaction();
					params[0].execSQL(repair[j]);
					params[0].setTransactionSuccessful();
					params[0].endTransaction();
				}
			}
			String[][] SQLs =  DataBaseUpdateInfo.getUpdateInfo(i + 1);
			if(SQLs != null) {
				params[0].beginTransaction();
				try {
					params[0].execSQL(SQLs[0][0]);
					params[0].execSQL(SQLs[0][1]);
					params[0].execSQL(SQLs[0][2]);
					// On a replay started by setReupdate, slot 3 here and slot 4 below are
					// skipped.
					if(sp.getBoolean("reupdate", false) == false) {
						params[0].execSQL(SQLs[0][3]);
					}
					params[0].setTransactionSuccessful();
				}
				catch (SQLException e){
					e.printStackTrace();
					Log.e("Update err", "1 2 3 4");
					// The transaction is not rolled back first, so any SQLs[0] statements that
					// succeeded before the failure are committed together with the fallback ones.
					params[0].execSQL(SQLs[1][0]);
					params[0].execSQL(SQLs[1][1]);
					params[0].execSQL(SQLs[1][2]);
					if(sp.getBoolean("reupdate", false) == false) {
						params[0].execSQL(SQLs[1][3]);
					}
					params[0].setTransactionSuccessful();
				} finally {
					params[0].endTransaction();
				}
					if(sp.getBoolean("reupdate", false) == false) {
						params[0].beginTransaction();
						try {
							params[0].execSQL(SQLs[0][4]);
							params[0].setTransactionSuccessful();
						} catch (SQLException e) {
							Log.e("Update err", "5");
							e.printStackTrace();
							params[0].execSQL(SQLs[1][4]);
							params[0].setTransactionSuccessful();
						} finally {
							params[0].endTransaction();
						}
					}

					// Slots 5 and 6 each commit separately, so a failure in one does not undo the
					// other.
					params[0].beginTransaction();
				try {
					params[0].execSQL(SQLs[0][5]);
					params[0].setTransactionSuccessful();
				}
				catch (SQLException e) {
					e.printStackTrace();
					Log.e("Update err", "6");
					params[0].execSQL(SQLs[1][5]);
					params[0].setTransactionSuccessful();
				} finally {
					params[0].endTransaction();
				}
				params[0].beginTransaction();
				try {
					params[0].execSQL(SQLs[0][6]);
					params[0].setTransactionSuccessful();
				}
				catch (SQLException e) {
					e.printStackTrace();
					params[0].execSQL(SQLs[1][6]);
					Log.e("Update err", "7");
					params[0].setTransactionSuccessful();
				} finally {
					params[0].endTransaction();
				}
				// Decremented only for steps that have update info; steps with repairs alone do
				// not change the count.
				progress--;
				publishProgress(Integer.toString(progress));//оповещаем, сколько обновлений осталось
				Log.e("UPGRADE", Integer.toString(i+1) + " installed");
			}
		}
		Log.e("UPGRADE", "SUCCESSFULLY");
		return null;
	}

	/**
	 * Runs on the UI thread; if the dialog is gone, the message update is skipped.
	 */
	@Override
	protected void onProgressUpdate(String... values) {
		super.onProgressUpdate(values);
		try {
			MainActivity.pd.setMessage("Добавление заданий и изменений, пожалуйста подождите, это может занять время... Осталось обновлений: " + values[0]);
		}catch (Exception e){}
	}

	@Override
	protected void onPostExecute(Boolean aBoolean) {
		super.onPostExecute(aBoolean);
		// The version is set even when doInBackground returns null.
		database.setVersion(DATABASE_VERSION);
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(MainActivity.sharedCtx);
		sp.edit().putBoolean("reupdate", false).apply();
		// Every step is in place now: the arena (ads_resp2), the bank job (ads_bn2) and the call
		// from the city's boss (upd_is) are opened.
		MainActivity.sharedCtx.getSharedPreferences("com.dalvovex.pacanisback.preference", Context.MODE_PRIVATE).edit()
				.putInt("ads_resp2", 1).putInt("ads_bn2", 1).apply();
		MainActivity.sharedCtx.getSharedPreferences("pref_ffsd", Context.MODE_PRIVATE).edit().putBoolean("upd_is", true).apply();
		try {
			// Clearing the static field lets onPreExecute build a fresh dialog on the next run.
			MainActivity.pd.dismiss();
			MainActivity.pd = null;
		}catch (NullPointerException e){}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		try {
			MainActivity.pd.setCancelable(false);
			MainActivity.pd.setMessage("Добавление заданий и изменений, пожалуйста подождите, это может занять время... Осталось обновлений: " + Integer.toString(DATABASE_VERSION - database.getVersion()));
			MainActivity.pd.show();
		}catch (Exception e){
			try{
				MainActivity.pd = new ProgressDialog(context);
				MainActivity.pd.setCancelable(false);
				MainActivity.pd.setMessage("Добавление заданий и изменений, пожалуйста подождите, это может занять время... Осталось обновлений: " + Integer.toString(DATABASE_VERSION - database.getVersion()));
				MainActivity.pd.show();
			}catch (Exception e1){

			}
	}

}
}



}
