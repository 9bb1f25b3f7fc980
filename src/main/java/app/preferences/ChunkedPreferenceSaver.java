/*
 * Rewrites the day states into the "saved_text2" preference as chunked JSON, but only when
 * "saved_text" holds data. save() flags Globals busy and prunes unchanged states. It then splits
 * the entries into maps of at most chunkSize and serializes each map on its own thread. Finally it
 * joins the results and replaces both keys. SavedTextWriter waits on that busy flag before
 * appending to "saved_text".
 */
package app.preferences;

import android.content.SharedPreferences;

import application.womancalendarlite.android.application.Globals;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.cycledata.CycleDataSource;
import app.daydetail.DayState;

public class ChunkedPreferenceSaver {

	CycleDataSource wrapper;
	SharedPreferences preferences;
	SharedPreferences.Editor editor;
	StringBuilder builder = new StringBuilder();

	final int chunkSize = 730;
	Gson gson = new Gson();

	public ChunkedPreferenceSaver(CycleDataSource wrapper,
			SharedPreferences preferences) {
		this.wrapper = wrapper;
		this.preferences = preferences;
		editor = preferences.edit();
	}

	/**
	 * Appends each non-null chunk's JSON followed by "<~>", so chunks A and B give "A<~>B<~>";
	 * null slots are chunks that were never filled.
	 */
	String joinChunks(ChunkSerializer[] serializedChunks) {
		StringBuilder builder = new StringBuilder();
		for (ChunkSerializer chunkSerializer : serializedChunks) {
			if (chunkSerializer != null) {
				builder.append(chunkSerializer.json);
				builder.append("<~>");
			}
		}
		return builder.toString();
	}

	public void save() {
		Globals globals = Globals.getInstance();
		globals.setBusy(true);
		String existingInfo = preferences.getString("saved_text", "<~>");
		
		// A missing key also reads as "<~>", so nothing is saved and the busy flag is cleared
		// before returning.
		if (existingInfo.equals("<~>")) {
			Globals.getInstance().setBusy(false);
			return;
		}

		ConcurrentHashMap<String, DayState> allData = wrapper.getDayStates();
		List<HashMap<String, DayState>> chunkList;
		HashMap<String, DayState> currentChunk;

		removeUnchanged(wrapper.getDayStates());

		// One more than the number of full chunks: 1500 entries give 3 (730, 730, 40), while
		// exactly 730 give 2 though only one chunk is built, which the chunkList.size() guard
		// handles.
		int numChunks = wrapper.getDayStates().size() / chunkSize + 1;

		// add data to chunks

		int dataIndex = 0;
		chunkList = new ArrayList<HashMap<String, DayState>>(numChunks);
		currentChunk = new HashMap<String, DayState>();

		for (Map.Entry<String, DayState> item : allData.entrySet()) {

			// A chunk is closed only when the next entry arrives, so the last chunk is added after
			// the loop and is empty when there are no entries.
			if (dataIndex == chunkSize) {
				chunkList.add(currentChunk);
				currentChunk = new HashMap<String, DayState>(chunkSize);
				dataIndex = 0;

			}

			currentChunk.put(item.getKey(), item.getValue());
			dataIndex++;

		}

		chunkList.add(currentChunk);

		if (numChunks==0) {
			numChunks = 1;
		}
		
		// do the serialization
		ChunkSerializer[] serializedData = new ChunkSerializer[numChunks];
		Thread[] threads = new Thread[numChunks];

		for (int i = 0; i < numChunks && i < chunkList.size(); i++) {

			ChunkSerializer serializer = new ChunkSerializer(chunkList.get(i));
			Thread thread = new Thread(serializer);
			serializedData[i] = serializer;
			threads[i] = thread;
			thread.start();
		}

		// Joining every started thread makes each serializer's json field visible here before
		// joinChunks reads it.
		for (int i = 0; i < numChunks; i++) {
			Thread thread = threads[i];
			if (thread != null) {
				try {
					thread.join();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}

		// join the chunks together
		String savedChunk = joinChunks(serializedData);

			// now that we have this, do the saving
			synchronized ("<~>") {
				// Both keys are removed and committed first, so later save() calls return early
				// until SavedTextWriter writes "saved_text" again.
				editor.remove("saved_text2");
				editor.remove("saved_text");
				editor.commit();
				editor.putString("saved_text2", savedChunk);
				editor.commit();
			}
		Globals.getInstance().setBusy(false);
	}

	/**
	 * Iterates a snapshot copy and deletes from the passed map every entry whose hasChanges(false)
	 * is false.
	 */
	void removeUnchanged(ConcurrentHashMap<String, DayState> dataMap) {
		HashMap<String, DayState> dataCopy = new HashMap<String, DayState>(dataMap);
		for(Map.Entry<String, DayState> entry : dataCopy.entrySet()){
			DayState dayState = entry.getValue();
			if(!dayState.hasChanges(false))
				dataMap.remove(entry.getKey());
		}
		
	}

	static class ChunkSerializer implements Runnable {
		
		String json;
		HashMap<String, DayState> map;

		public ChunkSerializer(HashMap<String, DayState> hashMap) {
			map = hashMap;
		}

		@Override
		public void run() {
				json = new Gson().toJson(map);
		}


	}

}
