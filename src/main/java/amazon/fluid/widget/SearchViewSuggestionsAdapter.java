package amazon.fluid.widget;

import amazon.fluid.R;

import android.content.Context;
import android.database.AbstractCursor;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.support.annotation.Nullable;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Provides default implementations of a list adapter View for
 * {@link SearchView} search suggestions.
 * <p>
 * A {@link CursorAdapter} backed by an in-memory cursor, so no {@link SQLiteDatabase} or
 * {@link ContentProvider} is needed.
 */
public class SearchViewSuggestionsAdapter extends CursorAdapter {

    // The _id column is necessary for cursor adapters.
    private static final int COLUMN_INDEX_ID = 0;
    private static final int COLUMN_INDEX_TEXT = 1;
    /**
     * The order must match COLUMN_INDEX_ID and COLUMN_INDEX_TEXT, which index into this array.
     */
    private static final String[] CURSOR_COLUMNS = { "_id",
                                                     "text" };

    private final SuggestionsCursor mCursor;

    public SearchViewSuggestionsAdapter(Context context) {
        // Flags of 0 leave out auto-requery and content observers, so only setSearchSuggestions
        // changes what is shown.
        super(context, new SuggestionsCursor(), 0);
        // Keeps the cursor instance passed to super so it can be refilled in place.
        mCursor = (SuggestionsCursor) getCursor();
    }

    /**
     * Sets the latest search suggestions to be rendered in the drop down menu.
     *
     * @param suggestions The list of search suggestions.
     */
    public void setSearchSuggestions(List<CharSequence> suggestions) {
        // The cursor is refilled in place rather than swapped, so the adapter must be told that
        // its data changed.
        mCursor.setSearchSuggestions(suggestions);
        notifyDataSetChanged();
    }

    @Nullable
    @Override
    public View newView(Context context,
                        Cursor cursor,
                        ViewGroup viewGroup) {
        final View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.f_search_view_suggestion_list_item,
                                                                              viewGroup,
                                                                              /* attachToRoot= */ false);

        // No need to use {@link ViewHolder} for now.
        view.setTag(R.id.f_primary_text, view.findViewById(android.R.id.text1));
        return view;
    }

    @Override
    public void bindView(View view,
                         Context context,
                         Cursor cursor) {
        TextView text = (TextView) view.getTag(R.id.f_primary_text);
        text.setText(cursor.getString(COLUMN_INDEX_TEXT));
    }

    /**
     * Gets the search suggestion text at the specified position.
     *
     * @param position The position in the suggestion list.
     * @return The string representing the search suggestion at the specified position,
     *         or null if there is no corresponding search suggestion.
     */
    public String getSuggestionString(int position) {
        // getItem returns the cursor moved to that row, or null when it cannot be moved there.
        Cursor cursor = (Cursor) getItem(position);
        return cursor != null ? cursor.getString(COLUMN_INDEX_TEXT) : null;
    }

    /**
     * The row in a cursor is ordered, the search suggestion's primary text (text1)
     * is on the search suggestion's row's column (COLUMN_INDEX_TEXT = 1).
     * <p>
     * Searchable hint (text2), or other flags is unsupported for now.
     */
    private static class SuggestionsCursor extends AbstractCursor {
        private final List<CharSequence> mSuggestions = new ArrayList<>();

        void setSearchSuggestions(List<CharSequence> suggestions) {
            // Contents are copied, so later changes to the caller's list do not show. Null clears
            // all suggestions.
            mSuggestions.clear();
            if (suggestions != null) {
                mSuggestions.addAll(suggestions);
            }
        }

        // The actual implementation of getting the field from an {@link SuggestionsCursor}.
        private Object get(int column) {
            // mPos is -1 before the first move, so reading before moving throws here.
            if (mPos < 0) {
                throw new CursorIndexOutOfBoundsException("Before first row.");
            }
            if (mPos >= mSuggestions.size()) {
                throw new CursorIndexOutOfBoundsException("After last row.");
            }

            switch (column) {
                case COLUMN_INDEX_ID:
                    // The _id is the row position, so ids are reused whenever the list is
                    // replaced.
                    return mPos;
                case COLUMN_INDEX_TEXT:
                    return mSuggestions.get(mPos);
                default:
                    throw new CursorIndexOutOfBoundsException("Requested column: "
                            + column + ", # of columns: " + CURSOR_COLUMNS.length);
            }
        }

        @Override
        public int getCount() {
            return mSuggestions.size();
        }

        @Override
        public String[] getColumnNames() {
            return CURSOR_COLUMNS;
        }

        @Override
        public String getString(int column) {
            Object value = get(column);
            // toString drops any styling on a CharSequence suggestion. A null entry in the list
            // gives null.
            return value == null ? null : value.toString();
        }

        @Override
        public short getShort(int column) {
            Object value = get(column);
            // The numeric getters parse the text, so suggestions that are not numbers throw
            // NumberFormatException.
            return value == null ? 0 : Short.parseShort(value.toString());
        }

        @Override
        public int getInt(int column) {
            Object value = get(column);
            return value == null ? 0 : Integer.parseInt(value.toString());
        }

        @Override
        public long getLong(int column) {
            Object value = get(column);
            return value == null ? 0L : Long.parseLong(value.toString());
        }

        @Override
        public float getFloat(int column) {
            Object value = get(column);
            return value == null ? 0.0f : Float.parseFloat(value.toString());
        }

        @Override
        public double getDouble(int column) {
            Object value = get(column);
            return value == null ? 0.0d : Double.parseDouble(value.toString());
        }

        @Override
        public byte[] getBlob(int column) {
            return (byte[]) get(column);
        }

        @Override
        public int getType(int column) {
            // _id reports INTEGER. Any suggestion, as a CharSequence, falls through to STRING, and
            // a null entry reports NULL.
            Object value = get(column);
            if (value == null) {
                return Cursor.FIELD_TYPE_NULL;
            } else if (value instanceof byte[]) {
                return Cursor.FIELD_TYPE_BLOB;
            } else if (value instanceof Float || value instanceof Double) {
                return Cursor.FIELD_TYPE_FLOAT;
            } else if (value instanceof Long
                    || value instanceof Integer
                    || value instanceof Short
                    || value instanceof Byte) {
                return Cursor.FIELD_TYPE_INTEGER;
            } else {
                return Cursor.FIELD_TYPE_STRING;
            }
        }

        @Override
        public boolean isNull(int column) {
            return get(column) == null;
        }
    }
}
