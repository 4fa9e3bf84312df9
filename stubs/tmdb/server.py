# Stands in for TMDB (api.themoviedb.org and image.tmdb.org), which these machines can't reach: a
# small server on catalogue.json that the app reaches as its HTTP proxy. Usage: python3 server.py PORT
import datetime
import json
import os
import sys
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit

HERE = os.path.dirname(os.path.abspath(__file__))
with open(os.path.join(HERE, 'catalogue.json')) as f:
    CATALOGUE = json.load(f)
for movie in CATALOGUE:
    movie['release_date'] = str(datetime.date.today() - datetime.timedelta(days=movie.pop('days_ago')))


class Handler(BaseHTTPRequestHandler):
    def do_GET(self):
        url = urlsplit(self.path)
        if url.hostname == 'api.themoviedb.org' and url.path == '/3/discover/movie':
            query = {name: values[0] for name, values in parse_qs(url.query).items()}
            if not query.get('api_key'):
                return self.answer(401, 'application/json', '{"status_code": 7, "status_message": "Invalid API key"}')
            gte = query.get('primary_release_date.gte', '0000-00-00')
            lte = query.get('primary_release_date.lte', '9999-99-99')
            results = [movie for movie in CATALOGUE if gte <= movie['release_date'] <= lte]
            field, _, order = query.get('sort_by', 'popularity.desc').rpartition('.')
            results.sort(key=lambda movie: movie[field], reverse=order == 'desc')
            return self.answer(200, 'application/json', json.dumps({'results': results}))
        name = '/' + url.path.rsplit('/', 1)[-1]
        if url.hostname == 'image.tmdb.org' and url.path.startswith('/t/p/') and \
                any(movie['poster_path'] == name for movie in CATALOGUE):
            with open(os.path.join(HERE, name[1:]), 'rb') as f:
                return self.answer(200, 'image/png', f.read())
        self.answer(404, 'text/plain', 'Not found')

    def answer(self, status, content_type, body):
        body = body.encode() if isinstance(body, str) else body
        self.send_response(status)
        self.send_header('Content-Type', content_type)
        self.send_header('Content-Length', str(len(body)))
        self.end_headers()
        self.wfile.write(body)


ThreadingHTTPServer(('localhost', int(sys.argv[1])), Handler).serve_forever()
