// Stand-in for the early libgdx ObjLoader, which no served libgdx has: it hands the stream on to
// libgdx 0.9.9's com.badlogic.gdx.graphics.g3d.loader.ObjLoader and returns the model's mesh.
package com.badlogic.gdx.graphics.g3d.loaders.obj;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Mesh;

import java.io.InputStream;

public class ObjLoader {
	public static Mesh loadObj(final InputStream in) {
		FileHandle file = new FileHandle("stream.obj") {
			@Override
			public InputStream read() {
				return in;
			}
		};
		return new com.badlogic.gdx.graphics.g3d.loader.ObjLoader().loadObj(file).meshes.first();
	}
}
