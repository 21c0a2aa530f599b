# Stand-in for the community server the publish screen uploads to: a loopback HTTP server that
# stores each POST /upload body under stubs/community/uploads/ and answers {"code":0}.
# Run: python3 stubs/community/upload_server.py [port]   (default 8787, the app's default)
import http.server, json, os, sys, urllib.parse

DIR = os.path.join(os.path.dirname(os.path.abspath(__file__)), "uploads")


class Handler(http.server.BaseHTTPRequestHandler):
    def do_POST(self):
        url = urllib.parse.urlparse(self.path)
        if url.path != "/upload":
            self.send_error(404)
            return
        query = urllib.parse.parse_qs(url.query)
        name = os.path.basename(query.get("name", ["upload.bin"])[0])
        body = self.rfile.read(int(self.headers.get("Content-Length", 0)))
        os.makedirs(DIR, exist_ok=True)
        with open(os.path.join(DIR, name), "wb") as f:
            f.write(body)
        answer = json.dumps({"code": 0, "topic": query.get("topic", ["0"])[0], "size": len(body)}).encode()
        self.send_response(200)
        self.send_header("Content-Type", "application/json")
        self.send_header("Content-Length", str(len(answer)))
        self.end_headers()
        self.wfile.write(answer)


if __name__ == "__main__":
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 8787
    http.server.HTTPServer(("127.0.0.1", port), Handler).serve_forever()
