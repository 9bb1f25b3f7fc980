/*
 * Keeps a day's free-text note in a StringBuilder tied to an EditText and tells the adapter
 * whether to show the note row. A TextWatcher copies every edit into noteBuilder; save keeps the
 * text in savedNote when the field holds non-blank text and clears everything otherwise, revert
 * puts savedNote back into the builder, and getItems offers a row only while hasNote is set.
 * bindField must run before save, which reads noteField.
 */
package app.daydetail;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import application.WomanCalendarLite.nature.R;

import adapter.GalleryAdapter;

import java.util.ArrayList;
import java.util.List;

import calendar.view.ListItem;

import calendar.model.EditableSection;
import calendar.model.SummarySection;

public class NoteSection implements EditableSection, SummarySection {
    Activity activity;
    /**
     * Set only by loadNote or by saving non-blank text; getItems depends on it.
     */
    public boolean hasNote;
    StringBuilder noteBuilder;
    EditText noteField;
    /**
     * Text revert restores; null until a load, save or clear sets it.
     */
    String savedNote;
    GalleryAdapter host;
    int iconRes;

    public NoteSection(Activity activity, GalleryAdapter adapter) {
        this.noteBuilder = new StringBuilder();
        this.iconRes = R.drawable.span;
        this.activity = activity;
        this.host = adapter;
    }

    @Override
    public ListItem getHeader() {
        String title = this.activity.getString(R.string.note);
        return new ListItem(title, this.iconRes, true);
    }

    public StringBuilder getNoteBuilder() {
        return this.noteBuilder;
    }

    @Override
    public void revert() {
        if (this.savedNote != null) {
            // A null savedNote means nothing was saved or loaded, so the builder is emptied
            // instead.
            this.noteBuilder.replace(0, this.noteBuilder.length(), this.savedNote);
        } else {
            this.noteBuilder.delete(0, this.noteBuilder.length());
        }
        hideKeyboard();
    }

    void hideKeyboard() {
        if (this.noteField != null) {
            InputMethodManager manager = (InputMethodManager) this.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(this.noteField.getWindowToken(), 0);
        }
    }

    @Override
    public void clear() {
        clearNote();
        hideKeyboard();
    }

    @Override
    public List<ListItem> getItems() {
        ArrayList listItems = new ArrayList();
        if (this.hasNote) {
            String noteText = this.noteBuilder.toString();
            ListItem item = new ListItem(noteText, this.iconRes, true);
            item.setMultiline(true);
            listItems.add(item);
        }
        return listItems;
    }

    public void loadNote(DayState state) {
        if (state.isNoteSet()) {
            // Takes the state's builder object itself, so later edits through the watcher write
            // into it; with no note, only hasNote changes and the builder and saved text stay as
            // they were.
            StringBuilder builder = state.getNote();
            this.hasNote = true;
            this.noteBuilder = builder;
            this.savedNote = this.noteBuilder.toString();
            return;
        }
        this.hasNote = false;
    }

    @Override
    public void save() {
        // Checks the field rather than the builder; whitespace-only text counts as empty and
        // clears the note.
        if (this.noteField.getText().toString().trim().length() > 0) {
            this.host.showNote();
            this.savedNote = this.noteBuilder.toString();
            if (!this.savedNote.trim().equals("")) {
                this.hasNote = true;
            }
        } else {
            this.host.hideNote();
            clearNote();
        }
        hideKeyboard();
    }

    /**
     * Setting the field to "" also fires the watcher, which then empties an already empty builder.
     */
    public void clearNote() {
        if (this.noteBuilder.length() > 0) {
            this.noteBuilder.delete(0, this.noteBuilder.length());
        }
        this.savedNote = "";
        this.hasNote = false;
        if (this.noteField != null) {
            this.noteField.setText("");
        }
        this.host.hideNote();
    }

    public void bindField(EditText field) {
        this.noteField = field;
        // The last saved text is written before the watcher is attached, so this first setText
        // does not pass through it.
        this.noteField.setText(this.savedNote);
        this.noteField.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                try {
                    StringBuilder builder = NoteSection.this.noteBuilder;
                    // Replaces the whole content rather than appending, so the builder always
                    // matches the field text after an edit.
                    builder.replace(0, builder.length(), s.toString());
                } catch (Exception e) {
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
        this.noteField.setSelection(this.noteField.getText().length());
    }
}
