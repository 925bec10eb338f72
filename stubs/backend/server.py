#!/usr/bin/env python3
"""Stand-in for the app's advert backend (FhLibConfig.ADV_HOST): serves the
library's paths from the JSON files in data/, filtered by the request, and
keeps and prints what is pushed.

Usage: python3 stubs/backend/server.py [port]   (default 8080; 0 = any free port)
"""
import json
import os
import sys
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit

DATA_DIR = os.path.join(os.path.dirname(os.path.abspath(__file__)), "data")

vip_errors = []   # records pushed to VipPayError
info_views = []   # records pushed to InfoView


def load(name):
    with open(os.path.join(DATA_DIR, name), encoding="utf-8") as f:
        return json.load(f)


def pick(name, package):
    """First entry whose "package" equals package, else the "*" entry; None if neither."""
    entries = load(name)
    found = next((e for e in entries if e.get("package") == package), None)
    if found is None:
        found = next((e for e in entries if e.get("package") == "*"), None)
    if found is None:
        return None
    return {k: v for k, v in found.items() if k != "package"}


def log(line):
    print(line, flush=True)


class Handler(BaseHTTPRequestHandler):
    def log_message(self, format, *args):
        pass  # silence the default per-request log lines

    def answer(self, payload=None, error=None, status=200):
        if error is None:
            body = {"isSuccess": True, "msg": "ok", "data": payload}
        else:
            body = {"isSuccess": False, "msg": error, "data": None}
        raw = json.dumps(body, ensure_ascii=False).encode("utf-8")
        self.send_response(status)
        self.send_header("Content-Type", "application/json; charset=utf-8")
        self.send_header("Content-Length", str(len(raw)))
        self.end_headers()
        self.wfile.write(raw)

    @staticmethod
    def signed(params):
        return bool(params.get("F_Package")) and bool(params.get("sig"))

    def do_GET(self):
        url = urlsplit(self.path)
        log(f"GET {url.path}")
        params = {k: v[0] for k, v in parse_qs(url.query, keep_blank_values=True).items()}
        path = url.path

        if path == "/Browser/AppApi/GetPolicy":
            if not params.get("package"):
                return self.answer(error="missing package")
            return self.answer_one("policy.json", params["package"])

        routes = ("/LR_WaterMark/AppData/GetAllAdList", "/Browser/AdApi/GetAppSet",
                  "/Browser/AppApi/GetWebViewH5", "/Browser/AppApi/GetAppUpdate",
                  "/Browser/AppApi/VipPayError")
        if path not in routes:
            return self.answer(error="unknown path", status=404)
        if not self.signed(params):
            return self.answer(error="missing F_Package or sig")

        if path == "/LR_WaterMark/AppData/GetAllAdList":
            adverts = load("adverts.json")
            wanted = params.get("type", "")
            if wanted:
                adverts = [a for a in adverts if a.get("advert_type") == wanted]
            return self.answer(adverts)
        if path == "/Browser/AdApi/GetAppSet":
            return self.answer_one("app_set.json", params["F_Package"])
        if path == "/Browser/AppApi/GetWebViewH5":
            return self.answer(load("webview_h5.json"))
        if path == "/Browser/AppApi/GetAppUpdate":
            return self.answer_one("app_update.json", params.get("appname", ""))
        # VipPayError
        vip_errors.append(params)
        log("vip error: " + json.dumps(params, ensure_ascii=False))
        return self.answer(None)

    def do_POST(self):
        url = urlsplit(self.path)
        log(f"POST {url.path}")
        if url.path != "/LR_WaterMark/AppData/InfoView":
            return self.answer(error="unknown path", status=404)
        length = int(self.headers.get("Content-Length") or 0)
        try:
            body = json.loads(self.rfile.read(length).decode("utf-8"))
        except (ValueError, UnicodeDecodeError):
            return self.answer(error="body is not JSON")
        if not isinstance(body, dict):
            return self.answer(error="body is not a JSON object")
        if not self.signed(body):
            return self.answer(error="missing F_Package or sig")
        entity = body.get("strEntity")
        if isinstance(entity, str):
            try:
                body["strEntity"] = json.loads(entity)
            except ValueError:
                pass  # keep it as the raw string
        info_views.append(body)
        log("record: " + json.dumps(body, ensure_ascii=False))
        return self.answer(None)

    def answer_one(self, name, package):
        entry = pick(name, package)
        if entry is None:
            return self.answer(error="no data for package")
        return self.answer(entry)


def main():
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 8080
    server = ThreadingHTTPServer(("127.0.0.1", port), Handler)
    log(f"backend stand-in listening on http://localhost:{server.server_address[1]}")
    try:
        server.serve_forever()
    except KeyboardInterrupt:
        pass
    finally:
        server.server_close()


if __name__ == "__main__":
    main()
