// Stand-in for the help-desk SDK (not served here), shrunk to eq: the adapter of one folder's articles (rows with _id
// and title), also used for search results.
package android.support.v7;

import android.content.ContentValues;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

public class eq extends BaseAdapter {
	private final Context context;
	private final List articles;

	public eq(Context context, List articles) {
		this.context = context;
		this.articles = articles;
	}

	@Override
	public int getCount() {
		return articles.size();
	}

	@Override
	public ContentValues getItem(int position) {
		return (ContentValues) articles.get(position);
	}

	@Override
	public long getItemId(int position) {
		return getItem(position).getAsLong("_id");
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
		}
		((TextView) convertView.findViewById(android.R.id.text1)).setText(getItem(position).getAsString("title"));
		return convertView;
	}
}
